package com.tallavex.consumer.pojo;

/**
 * An entry of BloggerDataController's trending data list, which MainTabs only clears. No screen
 * reads any of its fields, so it holds none.
 */
public class Datum {
}
