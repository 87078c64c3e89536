package com.tallavex.virtualmakeovertool.listener;

/**
 * Asks the implementer to synchronise its image.
 */
public interface SyncImageInterface {
    public void syncImage();
}
