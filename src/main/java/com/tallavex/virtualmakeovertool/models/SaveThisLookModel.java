/*
 * Builds the JSON for a saved draft: a list of draft looks plus one draft post. Keys are given
 * through SerializedName, so the Java names can change without changing the payload. A
 * DraftLooksBean can be built straight from a LookModel.LooksBean, which copies its id, style,
 * layers and first-layer intensity. Each class has a static helper that parses a JSON array string
 * into a list of that class.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaveThisLookModel {

    @SerializedName("draft_looks")
    private List<DraftLooksBean> draftLooks;
    @SerializedName("draft_post")
    private DraftPostBean draftPost;

    /**
     * The anonymous TypeToken subclass keeps the generic element type after erasure. Malformed
     * JSON throws JsonSyntaxException, and a null string returns null.
     */
    public static List<SaveThisLookModel> arraySaveThisLookModelFromData(String str) {

        Type listType = new TypeToken<ArrayList<SaveThisLookModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<DraftLooksBean> getDraftLooks() {
        return draftLooks;
    }

    public DraftPostBean getDraftPost() {
        return draftPost;
    }

    public void setDraftLooks(List<DraftLooksBean> draftLooks) {
        this.draftLooks = draftLooks;
    }

    public void setDraftPost(DraftPostBean draftPost) {
        this.draftPost = draftPost;
    }

    public static class DraftLooksBean {

        @SerializedName("product_id")
        private String productId;
        /**
         * The value is stored as a double so that fractional JSON values bind, but the getter and
         * setter expose it as an int.
         */
        @SerializedName("custom_android_current_intensity")
        private double customAndroidCurrentIntensity;
        @SerializedName("style_applied")
        private Style style_applied;
        @SerializedName("layers")
        private List<LookModel.LooksBean.LayersBean> layers;

        /**
         * The product id loses all hyphens, so "ab-12" becomes "ab12". The source must have a
         * non-null id, because replace is called on it.
         */
        public DraftLooksBean(LookModel.LooksBean looks) {
            this.productId = looks.get_id().replace("-", "");

            // The intensity of the first layer stands for the whole look
            if (looks.getLayers() != null && !looks.getLayers().isEmpty()) {
                // When the layers are null or empty, this step is skipped and the intensity stays
                // 0.0.
                this.customAndroidCurrentIntensity = looks.getLayers().get(0).getCustomAndroidCurrentIntensity();
            }

            this.style_applied = looks.getStyle();
            this.layers = looks.getLayers();
        }

        public static List<DraftLooksBean> arrayDraftLooksBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DraftLooksBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * The cast cuts off the fraction, so a stored 42.9 is returned as 42 and -0.5 as 0.
         */
        public int getCustomAndroidCurrentIntensity() {
            return (int) customAndroidCurrentIntensity;
        }

        public String getProductId() {
            return productId;
        }

        public Style getStyle_applied() {
            return style_applied;
        }

        public void setCustomAndroidCurrentIntensity(int customAndroidCurrentIntensity) {
            this.customAndroidCurrentIntensity = customAndroidCurrentIntensity;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        /**
         * Writes the same field as setStyle_applied, but returns this so that calls can be
         * chained.
         */
        public DraftLooksBean setStyle(Style style_applied) {
            this.style_applied = style_applied;
            return this;
        }

        public void setStyle_applied(Style style_applied) {
            this.style_applied = style_applied;
        }

    }

    public static class DraftPostBean {

        /**
         * These names map camelCase fields to the snake_case keys of the payload, for example
         * draftContentUrl to "draft_content_url".
         */
        @SerializedName("draft_content_url")
        private String draftContentUrl;
        @SerializedName("draft_description")
        private String draftDescription;
        @SerializedName("height_pixel")
        private int heightPixel;
        @SerializedName("media_type")
        private String mediaType;
        @SerializedName("width_pixel")
        private int widthPixel;

        public static List<DraftPostBean> arrayDraftPostBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DraftPostBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getDraftContentUrl() {
            return draftContentUrl;
        }

        public String getDraftDescription() {
            return draftDescription;
        }

        public int getHeightPixel() {
            return heightPixel;
        }

        public String getMediaType() {
            return mediaType;
        }

        public int getWidthPixel() {
            return widthPixel;
        }

        public void setDraftContentUrl(String draftContentUrl) {
            this.draftContentUrl = draftContentUrl;
        }

        public void setDraftDescription(String draftDescription) {
            this.draftDescription = draftDescription;
        }

        public void setHeightPixel(int heightPixel) {
            this.heightPixel = heightPixel;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setWidthPixel(int widthPixel) {
            this.widthPixel = widthPixel;
        }
    }
}
