package com.sina.wbsupergroup.sdk.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The place a post was sent from (its annotation's "place" object); the app only keeps that one
 * is there.
 */
public class Place implements Serializable {
    private static final long serialVersionUID = 1L;

    public Place(JSONObject jsonObject) {
    }
}
