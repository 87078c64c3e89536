/*
 * Callback trio that shows or hides a no-internet image and reports the scrolling state.
 */
package com.tallavex.consumer.lieteners;

public interface ShowNoInternetListener {

    void showNoInternetImage();

    void hideNoInternetImage();

    void setScrolling(boolean scrolling);

}
