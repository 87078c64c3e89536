/*
 * Describes a makeup style as it comes from JSON: its ranking, text, thumbnail, product type,
 * owners, inventory type, flags and a list of layers. Gson fills the fields through the
 * SerializedName keys, and plain getters and setters expose them. The one derived value is the
 * layer count, which falls back to the actual list size when no count was stored. Style and its
 * LayersBean both implement Serializable, so a whole Style can travel through Java serialization.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also walks every field, so all nested types must be serializable. That is why
 * LayersBean implements Serializable too, and any List set here needs a serializable runtime type,
 * such as the ArrayList that Gson produces.
 */
public class Style implements Serializable {

    @SerializedName("final_ranking")
    private int finalRanking;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("product_type_id")
    private String productTypeId;
    @SerializedName("product_type_title")
    private String productTypeTitle;
    @SerializedName("layers_count")
    private int layersCount;
    @SerializedName("layers")
    private List<LayersBean> layers;
    @SerializedName("style_id")
    private String styleId;
    @SerializedName("user_id")
    private List<String> userId;
    @SerializedName("inventory_type")
    private String inventoryType;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("assigned_user_ids")
    private List<String> assignedUserIds;


    /**
     * The JSON key is spelled "makeup_artist_plan_affected", while the field and its accessors use
     * "Effected". Match the payload by the key, not by the Java name.
     */
    @SerializedName("makeup_artist_plan_affected")
    private boolean makeupArtistPlanEffected;

    public List<String> getAssignedUserIds() {
        return assignedUserIds;
    }

    public String getDescription() {
        return description;
    }

    public int getFinalRanking() {
        return finalRanking;
    }

    public String getInventoryType() {
        return inventoryType;
    }

    public List<LayersBean> getLayers() {
        return layers;
    }

    /**
     * A count of 0 is treated as "not stored". With three layers and no layers_count key, this
     * returns 3. An explicit nonzero count is returned even when it differs from the list size.
     */
    public int getLayersCount() {
        // Without a stored count, fall back to the number of layers present
        if (layersCount == 0) {
            return layers.size();
        }
        return layersCount;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeTitle() {
        return productTypeTitle;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUserId() {
        return userId;
    }

    /**
     * Gson fills this field from the "is_deleted" key, and it stays false when the key is absent.
     */
    public boolean isIsDeleted() {
        return isDeleted;
    }

    public boolean isMakeupArtistPlanEffected() {
        return makeupArtistPlanEffected;
    }

    public void setAssignedUserIds(List<String> assignedUserIds) {
        this.assignedUserIds = assignedUserIds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFinalRanking(int finalRanking) {
        this.finalRanking = finalRanking;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLayers(List<LayersBean> layers) {
        this.layers = layers;
    }

    public void setLayersCount(int layersCount) {
        this.layersCount = layersCount;
    }

    public void setMakeupArtistPlanEffected(boolean makeupArtistPlanEffected) {
        this.makeupArtistPlanEffected = makeupArtistPlanEffected;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setProductTypeTitle(String productTypeTitle) {
        this.productTypeTitle = productTypeTitle;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(List<String> userId) {
        this.userId = userId;
    }

    /**
     * This type is separate from UploadProductModel.LayersBean, even though both have the same
     * simple name.
     */
    public static class LayersBean implements Serializable {

        @SerializedName("original_image_url")
        private String originalImageUrl;
        /**
         * Each edge is a list of integers, taken as given from the JSON array. Nothing here checks
         * the lengths of the four lists against each other.
         */
        @SerializedName("left")
        private List<Integer> left;
        @SerializedName("top")
        private List<Integer> top;
        @SerializedName("right")
        private List<Integer> right;
        @SerializedName("bottom")
        private List<Integer> bottom;

        public List<Integer> getBottom() {
            return bottom;
        }

        public List<Integer> getLeft() {
            return left;
        }

        public String getOriginalImageUrl() {
            return originalImageUrl;
        }

        public List<Integer> getRight() {
            return right;
        }

        public List<Integer> getTop() {
            return top;
        }

        public void setBottom(List<Integer> bottom) {
            this.bottom = bottom;
        }

        public void setLeft(List<Integer> left) {
            this.left = left;
        }

        public void setOriginalImageUrl(String originalImageUrl) {
            this.originalImageUrl = originalImageUrl;
        }

        public void setRight(List<Integer> right) {
            this.right = right;
        }

        public void setTop(List<Integer> top) {
            this.top = top;
        }
    }
}
