/*
 * Gives access to the anchor info of whatever implements it, for anchor matching.
 */
package com.sina.wbsupergroup.foundation.interfaces;

public interface IAnchorProvider {

    IAnchorInfo getAnchorInfo();
}
