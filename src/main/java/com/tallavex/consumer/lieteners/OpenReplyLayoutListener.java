/*
 * Callback given comment and reply positions, ids, the reply's name, a type string and a
 * ReplyAdapter to open a reply layout.
 */
package com.tallavex.consumer.lieteners;

import com.tallavex.consumer.Trending.ReplyAdapter;

public interface OpenReplyLayoutListener  {

     void openReplyLayout(int index, int rindex, String comment_id, String reply_id, String reply_name, String type, ReplyAdapter adapter);
}
