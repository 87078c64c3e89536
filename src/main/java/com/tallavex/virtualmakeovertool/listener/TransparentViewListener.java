package com.tallavex.virtualmakeovertool.listener;

/**
 * openView receives a listener it can use to close the bottom sheet later.
 */
public interface TransparentViewListener {
    public void openView(CloseBottomSheetListener closeBottomSheetListener);
    public void closeView();
}
