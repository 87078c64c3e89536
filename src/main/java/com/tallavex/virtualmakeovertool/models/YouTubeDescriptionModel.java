package com.tallavex.virtualmakeovertool.models;

import java.util.List;

/**
 * The answer of the YouTube Data API's videos list (part "snippet"), as far as the app reads it:
 * items[].snippet.description and items[].snippet.thumbnails.medium.url.
 */
public class YouTubeDescriptionModel {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private SnippetBean snippet;

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class SnippetBean {
        private String description;
        private ThumbnailsBean thumbnails;

        public String getDescription() {
            return description;
        }

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }
    }

    public static class ThumbnailsBean {
        /** The 320x180 picture. */
        private MediumBean medium;

        public MediumBean getMedium() {
            return medium;
        }
    }

    public static class MediumBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
