/*
 * Stand-in for the ad SDK's error (see README): what went wrong, as text.
 */
package com.zh.pocket.error;

public class ADError {

    private final String message;

    public ADError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
