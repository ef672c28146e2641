/*
 * Event object carrying a raw response string for subscribers.
 */
package com.sina.wbsupergroup.card.event;

public class SignInEvent {
    public String responseString;

    public SignInEvent(String responseString) {
        this.responseString = responseString;
    }
}
