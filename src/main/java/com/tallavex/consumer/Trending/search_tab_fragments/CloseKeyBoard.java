/*
 * Callback a host implements to hide the soft keyboard.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

public interface CloseKeyBoard {
    void closeKeyBoard();
}
