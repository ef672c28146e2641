package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

/**
 * An annotation of a post ("annotations": [{"client_mblogid": ..., "place": {...}}]): the id the
 * client gave the post before it was sent, and the place it was sent from.
 */
public class StatusAnnotations implements Serializable {
    private static final long serialVersionUID = 1L;

    private String client_mblogid;
    private Place place;

    public String getClient_mblogid() {
        return client_mblogid;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
