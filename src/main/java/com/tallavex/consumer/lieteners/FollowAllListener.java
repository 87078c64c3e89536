/*
 * One-method callback that passes a flag switching follow-all on or off.
 */
package com.tallavex.consumer.lieteners;

public interface FollowAllListener {
    void enableFollowAll(boolean enableFollowAll);
}
