/*
 * Stand-in for com.facebook.share.Sharer of the Facebook SDK (a sign-in service no registry serves
 * for this build): holds Sharer.Result, what a successful share hands its callback.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {

        public Result() {
        }
    }
}
