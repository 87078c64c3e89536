package com.tallavex.consumer.Trending.flexbox;

/**
 * One line of a FlexboxLayout: the children, in order, that fit on it.
 */
public class FlexLine {
    int firstIndex;
    int itemCount;
    int height;

    public int getItemCount() {
        return itemCount;
    }
}
