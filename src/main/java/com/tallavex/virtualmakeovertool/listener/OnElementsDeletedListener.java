/*
 * Callbacks for deleting one element versus deleting all of them.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface OnElementsDeletedListener {
    public void onDeleted();
    public void onAllDeleted();
}
