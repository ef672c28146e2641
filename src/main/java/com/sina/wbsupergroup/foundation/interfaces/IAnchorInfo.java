/*
 * Describes an anchor that can be matched against another anchor, plus two boolean flags.
 */
package com.sina.wbsupergroup.foundation.interfaces;

public interface IAnchorInfo {

    boolean hitAnchor(IAnchorInfo origin);

    boolean shimmerBg();

    boolean isForce();
}
