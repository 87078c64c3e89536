/*
 * Process-wide holder for the featured list: one eagerly created instance, reached through
 * getInstance, whose list stays null until a caller stores one with the setter.
 */
package com.tallavex.consumer.Trending;

import java.util.List;

public class FeaturedArray {
    private List<FeaturedModel> featuredModelList;

    public List<FeaturedModel> getFeaturedModelList() {
        return featuredModelList;
    }

    public void setFeaturedModelList(List<FeaturedModel> featuredModelList) {
        this.featuredModelList = featuredModelList;
    }

    public static FeaturedArray getInstance() {
        return ourInstance;
    }

    private static FeaturedArray ourInstance = new FeaturedArray();

    private FeaturedArray() {
    }
}
