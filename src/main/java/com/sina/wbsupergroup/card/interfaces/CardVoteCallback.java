/*
 * A single callback that receives the VoteObject produced by a vote operation.
 */
package com.sina.wbsupergroup.card.interfaces;

import com.sina.wbsupergroup.card.model.VoteObject;

public interface CardVoteCallback {
    void result(VoteObject voteObject);
}
