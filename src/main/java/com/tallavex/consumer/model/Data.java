package com.tallavex.consumer.model;

/**
 * The item BloggerDataController keeps for the trending full view (dataForTrendingFullView). No
 * screen sets or reads any of its fields, so it holds none.
 */
public class Data {
}
