/*
 * Stand-in for com.facebook.FacebookException of the Facebook SDK (a sign-in service no registry
 * serves for this build): the error a FacebookCallback receives.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
