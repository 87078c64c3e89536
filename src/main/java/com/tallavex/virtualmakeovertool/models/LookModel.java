/*
 * Gson-mapped data model for a look post. The top-level LookModel holds post ids, a SubPostBean
 * with media details, a UserProfile, a likes list and a list of LooksBean product entries, and
 * each LooksBean carries layered colour and intensity data. Instances are built by Gson, either
 * from a JSON array string through the static array...FromData helpers or from a DDP Document
 * through LooksBean.fromDocument. The @SerializedName strings, not the Java field names, set the
 * JSON keys, so changing an annotation changes which input keys are read. Both LookModel and
 * LooksBean copy themselves by serialising to JSON and parsing the text back.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import im.delight.android.ddp.db.Document;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every nested bean also implements Serializable, because Java serialization of a LookModel fails
 * at runtime if any object reached through a non-transient field is not serializable.
 */
@SuppressWarnings("ALL")
public class LookModel implements Serializable, Cloneable {
    /**
     * Not read from any annotated key; Gson maps isFeatured under its Java field name, and it
     * starts false when the key is absent.
     */
    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    private boolean isFeatured = false;

    /**
     * Kept as a String and exposed only through a getter, so it is set only by Gson parsing or by
     * clone.
     */
    @SerializedName("comments_replies_count")
    private String comments_replies_count;
    @SerializedName("main_post_id")
    private String mainPostId;
    @SerializedName("sub_post")
    private SubPostBean subPost;
    @SerializedName("user_profile")
    private UserProfile userProfile;
    /**
     * The element type is a wildcard, so Gson fills this with its generic JSON values (maps,
     * lists, strings, doubles); callers only see the count through getLikes.
     */
    @SerializedName("likes")
    private List<?> likes;
    @SerializedName("looks")
    private List<LooksBean> looks;
    /**
     * firstName and lastName have no annotation and are separate from UserProfile.firstName; Gson
     * reads and writes them under these Java names.
     */
    private String firstName;
    private String lastName;

    /**
     * The anonymous TypeToken subclass keeps the full ArrayList<LookModel> type that erasure would
     * otherwise lose, so each element becomes a LookModel and not a map. A null or empty string
     * yields null rather than an empty list, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static List<LookModel> arrayLookModelFromData(String str) {

        Type listType = new TypeToken<ArrayList<LookModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<LookModel> getLookModelFromDraftType(List<HashMap<String, Object>> looks) {
        ArrayList<LookModel> lookModelList = new ArrayList<>();
        for (HashMap<String, Object> look: looks ) {

        }
        return lookModelList;
    }

    // Deep copy through a JSON round trip.
    @Override
    protected Object clone() {
        Gson gson = new Gson();
        // Passing getClass() instead of LookModel.class makes a subclass instance come back as
        // that subclass. Entries in likes come back as fresh generic Gson values, for example a
        // number becomes a Double, because the wildcard gives Gson no element type.
        return gson.fromJson(gson.toJson(this), this.getClass());
    }

    public String getComments_replies_count() {
        return comments_replies_count;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the size of the list, not its contents: three entries give 3, and a null list gives
     * 0.
     */
    public int getLikes() {
        if (likes != null) {
            return likes.size();
        } else {
            return 0;
        }
    }

    public List<LooksBean> getLooks() {
        return looks;
    }

    public String getMainPostId() {
        return mainPostId;
    }

    public SubPostBean getSubPost() {
        return subPost;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLikes(List<?> likes) {
        this.likes = likes;
    }

    public void setLooks(List<LooksBean> looks) {
        this.looks = looks;
    }

    public void setMainPostId(String mainPostId) {
        this.mainPostId = mainPostId;
    }

    public void setSubPost(SubPostBean subPost) {
        this.subPost = subPost;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * One product applied within a look, with its catalogue data, brand, type and the colour
     * layers that are drawn for it.
     */
    public static class LooksBean implements Serializable {
        @SerializedName("original_image")
        private String originalImage;
        @SerializedName("inventory_type")
        private String inventoryType;
        @SerializedName("product_id")
        private String productId;
        /**
         * Parsed as an int, so a fractional price such as 12.5 in the JSON makes Gson throw
         * instead of truncating it.
         */
        @SerializedName("product_price")
        private int productPrice;
        @SerializedName("purchase_link")
        private String purchaseLink;
        @SerializedName("product_description_detailed")
        private String productDescriptionDetailed;
        @SerializedName("product_description_short")
        private String productDescriptionShort;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("product_image")
        private String productImage;
        @SerializedName("product_type")
        private ProductTypeBean productType;
        @SerializedName("product_title")
        private String productTitle;
        @SerializedName("_id")
        private String _id;
        @SerializedName("product_brand")
        private ProductBrandBean productBrand;
        @SerializedName("sub_post_id")
        private String subPostId;
        @SerializedName("style_applied")
        private Style style;
        @SerializedName("layers_count")
        private int layersCount;
        @SerializedName("makeup_artist_plan_affected")
        private boolean makeupArtistPlanEffected;
        @SerializedName("layers")
        private ArrayList<LayersBean> layers;

        /**
         * Same TypeToken pattern as the top-level helper; null or empty input returns null.
         */
        public static List<LooksBean> arrayLooksBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<LooksBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static LooksBean fromDocument(Document look) {
            Gson gson = new Gson();
            String json = gson.toJson(look);
            return gson.fromJson(json, LooksBean.class);
        }

        // Deep copy through a JSON round trip.
        @Override
        protected Object clone() {
            Gson gson = new Gson();
            // The copy gets fresh layers, brand and type objects, so editing a layer's intensity
            // on the clone leaves the source untouched.
            return gson.fromJson(gson.toJson(this), this.getClass());
        }

        public String getInventoryType() {
            return inventoryType;
        }

        public ArrayList<LayersBean> getLayers() {
            return layers;
        }

        public int getLayersCount() {
            return layersCount;
        }

        public String getOriginalImage() {
            return originalImage;
        }

        public ProductBrandBean getProductBrand() {
            return productBrand;
        }

        public String getProductDescriptionDetailed() {
            return productDescriptionDetailed;
        }

        public String getProductDescriptionShort() {
            return productDescriptionShort;
        }

        public String getProductId() {
            // productId and _id fall back on each other. If productId is null and _id is "a", both
            // getters return "a". If both are null, both return null. There is no endless loop,
            // because get_id reads the fields directly and never calls back into this getter.
            return this.productId == null ? get_id() : productId;
        }

        public String getProductImage() {
            return productImage;
        }

        public int getProductPrice() {
            return productPrice;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public ProductTypeBean getProductType() {
            return productType;
        }

        public String getPurchaseLink() {
            return purchaseLink;
        }

        public Style getStyle() {
            return style;
        }

        public String getSubPostId() {
            return subPostId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String get_id() {
            // Mirror of getProductId: it reads _id first and falls back to the productId field.
            return _id == null ? productId : _id;
        }

        public boolean isMakeupArtistPlanEffected() {
            return makeupArtistPlanEffected;
        }

        public void setInventoryType(String inventoryType) {
            this.inventoryType = inventoryType;
        }

        public void setLayers(ArrayList<LayersBean> layers) {
            this.layers = layers;
        }

        public void setLayersCount(int layersCount) {
            this.layersCount = layersCount;
        }

        public void setMakeupArtistPlanEffected(boolean makeupArtistPlanEffected) {
            this.makeupArtistPlanEffected = makeupArtistPlanEffected;
        }

        public void setOriginalImage(String originalImage) {
            this.originalImage = originalImage;
        }

        public void setProductBrand(ProductBrandBean productBrand) {
            this.productBrand = productBrand;
        }

        public void setProductDescriptionDetailed(String productDescriptionDetailed) {
            this.productDescriptionDetailed = productDescriptionDetailed;
        }

        public void setProductDescriptionShort(String productDescriptionShort) {
            this.productDescriptionShort = productDescriptionShort;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public void setProductPrice(int productPrice) {
            this.productPrice = productPrice;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public void setProductType(ProductTypeBean productType) {
            this.productType = productType;
        }

        public void setPurchaseLink(String purchaseLink) {
            this.purchaseLink = purchaseLink;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setSubPostId(String subPostId) {
            this.subPostId = subPostId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * A single colour layer, holding a hex colour string and its intensity settings.
         */
        public static class LayersBean implements Serializable {
            @SerializedName("hex_code")
            private String hexCode;
            @SerializedName("intensity")
            private IntensityBean intensityBean;
            /**
             * Stored as a double so fractional JSON values parse without error; the int getter and
             * setter hide this from callers.
             */
            @SerializedName("custom_android_current_intensity")
            private double customAndroidCurrentIntensity;

            public int getCustomAndroidCurrentIntensity() {
                // The cast truncates toward zero, so 42.9 returns 42 and -0.5 returns 0.
                return (int) customAndroidCurrentIntensity;
            }

            public String getHexCode() {
                return hexCode;
            }

            public IntensityBean getIntensity() {
                return intensityBean;
            }

            /**
             * The int widens to a double without loss, so a value set here reads back unchanged.
             */
            public void setCustomAndroidCurrentIntensity(int customAndroidCurrentIntensity) {
                this.customAndroidCurrentIntensity = customAndroidCurrentIntensity;
            }

            public void setHexCode(String hexCode) {
                this.hexCode = hexCode;
            }

            public void setIntensity(IntensityBean intensityBean) {
                this.intensityBean = intensityBean;
            }
        }

        /**
         * Holds separate min, max and current values for each platform. Nothing here checks that
         * min is at most current or that current is at most max, so a caller that needs those
         * bounds must enforce them itself.
         */
        public static class IntensityBean implements Serializable {
            @SerializedName("ios_min")
            private int iosMin;
            @SerializedName("ios_max")
            private int iosMax;
            @SerializedName("ios_current")
            private int iosCurrent;
            @SerializedName("android_min")
            private int androidMin;
            @SerializedName("android_max")
            private int androidMax;
            @SerializedName("android_current")
            private int androidCurrent;

            /**
             * Parses a JSON array of intensity objects; missing keys leave the int fields at 0.
             */
            public static List<IntensityBean> arrayIntensityBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<IntensityBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public int getAndroidCurrent() {
                return androidCurrent;
            }

            public int getAndroidMax() {
                return androidMax;
            }

            public int getAndroidMin() {
                return androidMin;
            }

            public int getIosCurrent() {
                return iosCurrent;
            }

            public int getIosMax() {
                return iosMax;
            }

            public int getIosMin() {
                return iosMin;
            }

            public void setAndroidCurrent(int androidCurrent) {
                this.androidCurrent = androidCurrent;
            }

            public void setAndroidMax(int androidMax) {
                this.androidMax = androidMax;
            }

            public void setAndroidMin(int androidMin) {
                this.androidMin = androidMin;
            }

            public void setIosCurrent(int iosCurrent) {
                this.iosCurrent = iosCurrent;
            }

            public void setIosMax(int iosMax) {
                this.iosMax = iosMax;
            }

            public void setIosMin(int iosMin) {
                this.iosMin = iosMin;
            }
        }

        /**
         * The product's category; fieldsSelected is a plain list of strings copied from the JSON.
         */
        public static class ProductTypeBean implements Serializable {
            @SerializedName("description")
            private String description;
            @SerializedName("title")
            private String title;
            /**
             * Mapped from the "_id" key, so the Java name id does not match the JSON name.
             */
            @SerializedName("_id")
            private String id;
            @SerializedName("fields_selected")
            private List<String> fieldsSelected;

            /**
             * Returns null for null or empty input, just like the other array helpers.
             */
            public static List<ProductTypeBean> arrayProductTypeBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ProductTypeBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getDescription() {
                return description;
            }

            public List<String> getFieldsSelected() {
                return fieldsSelected;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setFieldsSelected(List<String> fieldsSelected) {
                this.fieldsSelected = fieldsSelected;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Brand record with the same description, id and title layout as the type record; id is
         * read from "_id".
         */
        public static class ProductBrandBean implements Serializable {
            @SerializedName("description")
            private String description;
            @SerializedName("_id")
            private String id;
            @SerializedName("title")
            private String title;

            /**
             * Same TypeToken parsing as the other helpers, producing an ArrayList of brand
             * records.
             */
            public static List<ProductBrandBean> arrayProductBrandBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ProductBrandBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Media details of the post shown for a look, such as content and thumbnail addresses, pixel
     * size and cover status.
     */
    public static class SubPostBean implements Serializable {
        @SerializedName("look_thumbnail_url")
        private String look_thumbnail_url;
        @SerializedName("post_content_url")
        private String postContentUrl;
        /**
         * When a dimension key is missing, heightPixel and widthPixel stay 0, so a caller that
         * computes an aspect ratio from them must guard against dividing by zero.
         */
        @SerializedName("height_pixel")
        private int heightPixel;
        @SerializedName("sub_post_id")
        private String subPostId;
        @SerializedName("media_type")
        private String mediaType;
        /**
         * Has a getter but no setter, so only Gson parsing fills it.
         */
        @SerializedName("triable_count")
        private int triableCount;
        @SerializedName("width_pixel")
        private int widthPixel;
        @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("post_description")
        private String postDescription;
        @SerializedName("look_type_category")
        private List<String> lookTypeCategory;

        /**
         * Parses a JSON array of sub posts; unknown keys in each object are ignored by Gson.
         */
        public static List<SubPostBean> arraySubPostBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<SubPostBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getHeightPixel() {
            return heightPixel;
        }

        public List<String> getLookTypeCategory() {
            return lookTypeCategory;
        }

        public String getLook_thumbnail_url() {
            return look_thumbnail_url;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getPostContentUrl() {
            return postContentUrl;
        }

        public String getPostDescription() {
            return postDescription;
        }

        public String getSubPostId() {
            return subPostId;
        }

        public int getTriableCount() {
            return triableCount;
        }

        public int getWidthPixel() {
            return widthPixel;
        }

        /**
         * The getter is named isIsCover, so code that finds accessors by name has to use that
         * exact name.
         */
        public boolean isIsCover() {
            return isCover;
        }

        public void setHeightPixel(int heightPixel) {
            this.heightPixel = heightPixel;
        }

        /**
         * The parameter name differs from the field, so the assignment needs no this qualifier.
         */
        public void setIsCover(boolean cover) {
            isCover = cover;
        }

        public void setLookTypeCategory(List<String> lookTypeCategory) {
            this.lookTypeCategory = lookTypeCategory;
        }

        public void setLook_thumbnail_url(String look_thumbnail_url) {
            this.look_thumbnail_url = look_thumbnail_url;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setPostContentUrl(String postContentUrl) {
            this.postContentUrl = postContentUrl;
        }

        public void setPostDescription(String postDescription) {
            this.postDescription = postDescription;
        }

        public void setSubPostId(String subPostId) {
            this.subPostId = subPostId;
        }

        public void setWidthPixel(int widthPixel) {
            this.widthPixel = widthPixel;
        }
    }

    /**
     * Only first_name is mapped; any other profile keys in the JSON are skipped during parsing.
     */
    public static class UserProfile implements Serializable {
        @SerializedName("first_name")
        private String firstName;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }
    }
}
