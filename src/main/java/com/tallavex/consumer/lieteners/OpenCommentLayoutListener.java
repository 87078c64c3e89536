/*
 * Callback given a position, comment id, ReplyAdapter and type string to open a comment layout.
 */
package com.tallavex.consumer.lieteners;

import com.tallavex.consumer.Trending.ReplyAdapter;

public interface OpenCommentLayoutListener {

     void openCommentLayout(int index, String comment_id, ReplyAdapter adapter, String type);
}
