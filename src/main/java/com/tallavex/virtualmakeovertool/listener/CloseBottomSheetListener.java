/*
 * One no-argument callback, invoked when a bottom sheet should close.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface CloseBottomSheetListener {
    public void closeBottomSheet();
}
