package com.tallavex.consumer.Trending;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.LookModel;

/**
 * One banner of the featured carousel, from the "banner" array of getFeaturedSubPostByLookType:
 * a look (its looks, sub post, main post id and author, as LookModel reads them) plus the banner's
 * picture and the look type it stands for. A banner without a look type applies its own looks.
 */
public class FeaturedBannerModel extends LookModel {
    @SerializedName("banner_image")
    private String bannerImage;
    @SerializedName("look_type_title")
    private String lookTypeTitle;

    public String getBannerImage() {
        return bannerImage;
    }

    public String getLookTypeTitle() {
        return lookTypeTitle;
    }
}
