/*
 * One no-argument callback, invoked when the composer should be closed.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface CloseComposerListener {
    void closeComposer();
}
