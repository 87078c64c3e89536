/*
 * Stand-in for com.facebook.FacebookCallback of the Facebook SDK (a sign-in service no registry
 * serves for this build): the outcome of a login, a share or an invite.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
