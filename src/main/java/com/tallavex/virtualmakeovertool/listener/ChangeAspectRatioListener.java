/*
 * Callback that hands a chosen aspect ratio, given as a string, onward.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface ChangeAspectRatioListener {
    public void changeAspectRatio(String ratio);
}
