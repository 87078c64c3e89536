/*
 * One-method callback that takes a position, several display flags and strings, and a ReplyAdapter
 * to open a comments sheet.
 */
package com.tallavex.consumer.lieteners;

import com.tallavex.consumer.Trending.ReplyAdapter;

public interface OpenBottomSheetForComments {
    void openBottomSheetForComments(int index, boolean slideUp, String type, String prev, boolean initialLoad, int bottom, boolean isNew, ReplyAdapter ra);
}
