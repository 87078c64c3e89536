package com.tallavex.consumer.Trending.vendorlistpojo;

/**
 * One image of a vendor's shop (Data.shop_images). No screen reads any of its fields, so it holds
 * none.
 */
public class Shop_images {
}
