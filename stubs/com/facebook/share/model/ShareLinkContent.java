/*
 * Stand-in for com.facebook.share.model.ShareLinkContent (and its Builder) of the Facebook SDK (a
 * sign-in service no registry serves for this build): a link shared through ShareDialog. Its
 * getters are for reading what ShareDialog recorded.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String contentDescription;
    private final Uri imageUrl;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {

        private String contentDescription;
        private Uri imageUrl;
        private Uri contentUrl;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
