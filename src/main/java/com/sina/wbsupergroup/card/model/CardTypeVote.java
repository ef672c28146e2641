/*
 * Vote card model holding a page id and a VoteObject, with value-based equals and hashCode that
 * include the base card's equality.
 */
package com.sina.wbsupergroup.card.model;

import org.json.JSONObject;

public class CardTypeVote extends PageCardInfo {

    //卡片属性
    private String mPageId;

    //卡片内容
    private VoteObject mVoteObject;


    public CardTypeVote() {
    }

    public CardTypeVote(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardTypeVote(String json) {
        super(json);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        // Its own fields are read before the base parse, whose return value becomes this method's
        // result.
        mPageId = jsonObject.optString("page_id");
        // A VoteObject is built even when "vote_object" is absent, in which case optJSONObject
        // passes null to its constructor.
        mVoteObject = new VoteObject(jsonObject.optJSONObject("vote_object"));
        return super.initFromJsonObject(jsonObject);
    }


    public String getPageId() {
        return mPageId;
    }

    public VoteObject getVoteObject() {
        return mVoteObject;
    }

    public void setPageId(String mPageId) {
        this.mPageId = mPageId;
    }

    public void setVoteObject(VoteObject mVoteObject) {
        this.mVoteObject = mVoteObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality also requires the base card to be equal, so two votes with the same page and
        // vote but different base fields are not equal.
        if (!super.equals(o)) return false;

        CardTypeVote voteInfo = (CardTypeVote) o;

        if (mPageId != null ? !mPageId.equals(voteInfo.mPageId) : voteInfo.mPageId != null)
            return false;
        return mVoteObject != null ? mVoteObject.equals(voteInfo.mVoteObject) : voteInfo.mVoteObject == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, starting from the base hash, so equal cards
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (mPageId != null ? mPageId.hashCode() : 0);
        result = 31 * result + (mVoteObject != null ? mVoteObject.hashCode() : 0);
        return result;
    }
}
