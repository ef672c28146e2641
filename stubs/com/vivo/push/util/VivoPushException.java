package com.vivo.push.util;

/**
 * Stand-in for the vivo push sdk's exception, which no registry serves.
 */
public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
