/*
 * Single query letting a caller ask the implementer whether it is currently refreshing.
 */
package com.tallavex.consumer.Trending;

public interface GetRefreshingStatus {

    boolean isRefreshing();
}
