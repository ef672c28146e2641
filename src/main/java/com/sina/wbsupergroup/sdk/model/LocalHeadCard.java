/*
 * An immersive header with no server data, typed as local so that getHeadView builds a
 * LocalHeaderView for it.
 */
package com.sina.wbsupergroup.sdk.model;

import org.json.JSONObject;

public class LocalHeadCard extends ImmersiveHeadCard {

    public LocalHeadCard() {
        super(new JSONObject());
        // Set after the superclass constructor; the empty object carries no head_data, so nothing
        // else supplies a type.
        data_type = ImmersiveHeadFactory.IMMERSIVE_LOCAL;
    }

}
