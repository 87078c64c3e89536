/*
 * Turns JSON text describing a post into Java objects with Gson, which reads each snake_case key
 * into the field whose @SerializedName matches it. The top-level record holds flags, ids and
 * counters, three date wrappers, lists of hashtags, likes and comments, and two lists whose
 * element types come from LookModel's nested classes. The classes nested here each mirror one JSON
 * sub-object and carry their own static parser. A caller passes a string to a static
 * objectFromData or arrayLookModelSearchFromData, Gson fills the fields by reflection, and the
 * getters then expose them. No state is shared between calls, because every parse builds its own
 * Gson instance, and nothing is validated after parsing.
 */
package com.tallavex.consumer.Trending.search_tab_fragments.customtablayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tallavex.virtualmakeovertool.models.LookModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LookModelSearch
{


    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("featured")
    private boolean featured;
    @SerializedName("edited")
    private boolean edited;
    /**
     * Holds the string key "_id", while the int field below holds "id". The two serialized names
     * differ, so Gson binds both; if two fields in one class share a serialized name, Gson throws
     * when it builds the adapter for the class.
     */
    @SerializedName("_id")
    private String _id;
    @SerializedName("id")
    private int id;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value: a string becomes
     * String, a number becomes Double, an object becomes a map and an array becomes a list. Code
     * that reads productId, categoryId or vendorId must check the type before casting.
     */
    @SerializedName("product_id")
    private Object productId;
    @SerializedName("category_id")
    private Object categoryId;
    @SerializedName("type")
    private int type;
    @SerializedName("vendor_id")
    private Object vendorId;
    @SerializedName("uuser_id")
    private int uuserId;
    /**
     * Created, trending and modified dates arrive as small objects keyed "$date", so each is a
     * wrapper holding one long rather than a bare number. If the key is missing the wrapper is
     * null, so callers must check for null before calling get_Date.
     */
    @SerializedName("created_date")
    private CreatedDateBean createdDate;
    @SerializedName("status")
    private int status;
    @SerializedName("in_trending")
    private int inTrending;
    @SerializedName("random_no_for_gen_trending_img")
    private int randomNoForGenTrendingImg;
    @SerializedName("post_status")
    private String postStatus;
    @SerializedName("trending_date")
    private TrendingDateBean trendingDate;
    @SerializedName("modified_date")
    private ModifiedDateBean modifiedDate;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("where_posted")
    private String wherePosted;
    /**
     * Typed with LookModel's profile class rather than UserProfileBean below, so the keys read for
     * user_profile are the ones that class declares.
     */
    @SerializedName("user_profile")
    private LookModel.UserProfile userProfile;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("likes_count")
    private int likesCount;
    @SerializedName("bookmarked_count")
    private int bookmarkedCount;
    /**
     * The element type is a wildcard, so Gson has no concrete class to bind elements to. Each
     * element therefore comes back as a generic value such as a String, a Double or a map, and the
     * same holds for the tags list and the comments list.
     */
    @SerializedName("gender_for_partner_suggestions")
    private List<?> genderForPartnerSuggestions;
    @SerializedName("tags_for_partner_suggestions")
    private List<?> tagsForPartnerSuggestions;
    @SerializedName("hashtags")
    private List<String> hashtags;
    /**
     * Callers reach this list only through getComments, which returns its size, never the entries.
     */
    @SerializedName("comments")
    private List<?> comments;
    /**
     * Each entry is a string. getLikes reports how many there are, independently of the
     * likes_count number stored in likesCount, and nothing here keeps the two in step.
     */
    @SerializedName("likes")
    private List<String> likes;
    /**
     * Elements bind to LookModel.SubPostBean, and on the next field to LookModel.LooksBean, not to
     * the classes of the same names nested below. The keys read for sub_post and looks are
     * therefore the ones LookModel declares.
     */
    @SerializedName("sub_post")
    private List<LookModel.SubPostBean> subPost;
    @SerializedName("looks")
    private List<LookModel.LooksBean> looks;

    /**
     * Kept as the string found in the JSON; a JSON number is read as its text, no numeric parsing
     * is done, and a missing key leaves null for the getter to return.
     */
    @SerializedName("comments_replies_count")
    private String comments_replies_count;

    public String getComments_replies_count() {
        return comments_replies_count;
    }

    /**
     * Parses one JSON object into a new instance. A null or empty string yields null rather than
     * an exception. Malformed JSON, or a value of the wrong shape for a field, such as text where
     * an int is declared, makes Gson throw JsonSyntaxException.
     */
    public static LookModelSearch objectFromData(String str) {

        return new Gson().fromJson(str, LookModelSearch.class);
    }

    /**
     * Parses a JSON array whose elements each have the shape objectFromData reads and keeps them
     * in array order. An empty array gives an empty list, while null or empty input gives null, so
     * callers must handle both before iterating.
     */
    public static ArrayList<LookModelSearch> arrayLookModelSearchFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop from
        // a plain class literal. With ArrayList.class instead, Gson would have no element type and
        // would fill the list with maps, and the first use as LookModelSearch would fail with a
        // ClassCastException.
        Type listType = new TypeToken<ArrayList<LookModelSearch>>(){}.getType();

        // Gson builds the collection named by the requested type, so the result is a modifiable
        // ArrayList that callers may sort or trim in place.
        return new Gson().fromJson(str, listType);
    }

    /**
     * Reads the string "_id"; it pairs with setId(String), while getId below returns the separate
     * int "id".
     */
    public String get_Id() {
        return _id;
    }

    /**
     * Although named setId, this overload writes the string _id. The static type of the argument
     * alone picks the overload, so passing an int calls the version below and changes id instead.
     */
    public void setId(String _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getProductId() {
        return productId;
    }

    public void setProductId(Object productId) {
        this.productId = productId;
    }

    public Object getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Object categoryId) {
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getVendorId() {
        return vendorId;
    }

    public void setVendorId(Object vendorId) {
        this.vendorId = vendorId;
    }

    public int getUuserId() {
        return uuserId;
    }

    public void setUuserId(int uuserId) {
        this.uuserId = uuserId;
    }

    public CreatedDateBean getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(CreatedDateBean createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getInTrending() {
        return inTrending;
    }

    public void setInTrending(int inTrending) {
        this.inTrending = inTrending;
    }

    public int getRandomNoForGenTrendingImg() {
        return randomNoForGenTrendingImg;
    }

    public void setRandomNoForGenTrendingImg(int randomNoForGenTrendingImg) {
        this.randomNoForGenTrendingImg = randomNoForGenTrendingImg;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public TrendingDateBean getTrendingDate() {
        return trendingDate;
    }

    public void setTrendingDate(TrendingDateBean trendingDate) {
        this.trendingDate = trendingDate;
    }

    public ModifiedDateBean getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(ModifiedDateBean modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWherePosted() {
        return wherePosted;
    }

    public void setWherePosted(String wherePosted) {
        this.wherePosted = wherePosted;
    }

    /**
     * The name is plural, but it returns the single profile bound from user_profile, or null when
     * that key is absent.
     */
    public LookModel.UserProfile getUserProfiles() {
        return userProfile;
    }

    public void setUserProfile(LookModel.UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getBookmarkedCount() {
        return bookmarkedCount;
    }

    public void setBookmarkedCount(int bookmarkedCount) {
        this.bookmarkedCount = bookmarkedCount;
    }

    public List<?> getGenderForPartnerSuggestions() {
        return genderForPartnerSuggestions;
    }

    public void setGenderForPartnerSuggestions(List<?> genderForPartnerSuggestions) {
        this.genderForPartnerSuggestions = genderForPartnerSuggestions;
    }

    public List<?> getTagsForPartnerSuggestions() {
        return tagsForPartnerSuggestions;
    }

    public void setTagsForPartnerSuggestions(List<?> tagsForPartnerSuggestions) {
        this.tagsForPartnerSuggestions = tagsForPartnerSuggestions;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public void setHashtags(List<String> hashtags) {
        this.hashtags = hashtags;
    }

    /**
     * Returns a count, not the list, despite the name. A null list, from a missing key or a JSON
     * null, gives 0, so "comments": [] and a record with no comments key both report 0, while an
     * array of four entries reports 4.
     */
    public int getComments() {
        return comments!=null?comments.size():0;
    }

    public void setComments(List<?> comments) {
        this.comments = comments;
    }

    /**
     * Counts the same way as getComments: a likes array of three strings returns 3 and a missing
     * array returns 0. Its setter is named setLike, in the singular.
     */
    public int getLikes() {
        return likes!=null?likes.size():0;
    }

    public void setLike(List<String> likes) {
        this.likes = likes;
    }



    /**
     * Returns the stored list itself, or null when sub_post is absent; callers must check for null
     * before iterating.
     */
    public List<LookModel.SubPostBean> getSubPosts() {
        return subPost;
    }

    public void setSubPost(List<LookModel.SubPostBean> subPost) {
        this.subPost = subPost;
    }

    /**
     * Like getSubPosts, this gives null rather than an empty list when the looks key is missing.
     */
    public List<LookModel.LooksBean> getLooks() {
        return looks;
    }

    public void setLooks(List<LookModel.LooksBean> looks) {
        this.looks = looks;
    }

    /**
     * Holds a profile as four strings bound by key. This class and the other nested classes are
     * static, so Gson can create them with no enclosing LookModelSearch instance.
     */
    public static class UserProfileBean {


        @SerializedName("email")
        private String email;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("gender")
        private String gender;
        @SerializedName("last_name")
        private String lastName;

        public static UserProfileBean objectFromData(String str) {

            return new Gson().fromJson(str, UserProfileBean.class);
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }


    }

    /**
     * The "$date" value is a whole number that Gson reads into a long. If the wrapper object lacks
     * that key the value stays 0, and callers can't tell it apart from a real 0.
     */
    public static class CreatedDateBean {


        @SerializedName("$date")
        long createdDate;

        public static CreatedDateBean objectFromData(String str) {

            return new Gson().fromJson(str, CreatedDateBean.class);
        }

        public long get_Date() {
            return createdDate;
        }

        public void set_Date(long createdDate) {
            this.createdDate = createdDate;
        }

    }

    /**
     * Same one-long shape as CreatedDateBean, bound to trending_date. A null wrapper means the key
     * was missing; a wrapper holding 0 means "$date" was missing inside it.
     */
    public static class TrendingDateBean {


        @SerializedName("$date")
        long date;

        public static TrendingDateBean objectFromData(String str) {

            return new Gson().fromJson(str, TrendingDateBean.class);
        }

        public long get_Date() {
            return date;
        }

        public void set_Date(long date) {
            this.date = date;
        }

    }

    /**
     * Bound to modified_date, with the same null-versus-zero cases as the other two date wrappers.
     */
    public static class ModifiedDateBean {


        @SerializedName("$date")
        long date;

        public static ModifiedDateBean objectFromData(String str) {

            return new Gson().fromJson(str, ModifiedDateBean.class);
        }

        public long get_Date() {
            return date;
        }

        public void set_Date(long date) {
            this.date = date;
        }

    }

    /**
     * Describes one media item with its URL, type string, flags, pixel size, credit fields and
     * category strings. Its own objectFromData parses a lone sub-post object into this class,
     * separately from the record-level sub_post list.
     */
    public static class SubPostBean {


        @SerializedName("post_content_url")
        private String postContentUrl;
        @SerializedName("media_type")
        private String mediaType;
        /**
         * A missing or JSON-null is_cover leaves false, so an item can't be told apart from one
         * the JSON marks false.
         */
        @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("post_description")
        private String postDescription;
        @SerializedName("sub_post_id")
        private String subPostId;
        @SerializedName("is_looks_triable")
        private boolean isLooksTriable;
        @SerializedName("look_thumbnail_url")
        private String lookThumbnailUrl;
        /**
         * Width and height stay 0 when absent, so any ratio derived from them needs a zero check.
         * For example, 1080 wide by 1350 high gives a height-to-width ratio of 1350 / 1080 = 1.25,
         * while a missing width would divide by zero.
         */
        @SerializedName("width_pixel")
        private int widthPixel;
        @SerializedName("height_pixel")
        private int heightPixel;
        /**
         * A fractional JSON number can't be read into this int and makes the whole parse throw,
         * not just this field.
         */
        @SerializedName("triable_count")
        private int triableCount;
        @SerializedName("post_content_credit_link")
        private String postContentCreditLink;
        @SerializedName("post_content_credit_source")
        private String postContentCreditSource;
        /**
         * Null when the key is absent and empty when the JSON array is empty, so callers handle
         * both.
         */
        @SerializedName("look_type_category")
        private List<String> lookTypeCategory;

        public static SubPostBean objectFromData(String str) {

            return new Gson().fromJson(str, SubPostBean.class);
        }

        public String getPostContentUrl() {
            return postContentUrl;
        }

        public void setPostContentUrl(String postContentUrl) {
            this.postContentUrl = postContentUrl;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public boolean isIsCover() {
            return isCover;
        }

        public void setIsCover(boolean isCover) {
            this.isCover = isCover;
        }

        public String getPostDescription() {
            return postDescription;
        }

        public void setPostDescription(String postDescription) {
            this.postDescription = postDescription;
        }

        public String getSubPostId() {
            return subPostId;
        }

        public void setSubPostId(String subPostId) {
            this.subPostId = subPostId;
        }

        public boolean isIsLooksTriable() {
            return isLooksTriable;
        }

        public void setIsLooksTriable(boolean isLooksTriable) {
            this.isLooksTriable = isLooksTriable;
        }

        public String getLookThumbnailUrl() {
            return lookThumbnailUrl;
        }

        public void setLookThumbnailUrl(String lookThumbnailUrl) {
            this.lookThumbnailUrl = lookThumbnailUrl;
        }

        public int getWidthPixel() {
            return widthPixel;
        }

        public void setWidthPixel(int widthPixel) {
            this.widthPixel = widthPixel;
        }

        public int getHeightPixel() {
            return heightPixel;
        }

        public void setHeightPixel(int heightPixel) {
            this.heightPixel = heightPixel;
        }

        public int getTriableCount() {
            return triableCount;
        }

        public void setTriableCount(int triableCount) {
            this.triableCount = triableCount;
        }

        public String getPostContentCreditLink() {
            return postContentCreditLink;
        }

        public void setPostContentCreditLink(String postContentCreditLink) {
            this.postContentCreditLink = postContentCreditLink;
        }

        public String getPostContentCreditSource() {
            return postContentCreditSource;
        }

        public void setPostContentCreditSource(String postContentCreditSource) {
            this.postContentCreditSource = postContentCreditSource;
        }

        public List<String> getLookTypeCategory() {
            return lookTypeCategory;
        }

        public void setLookTypeCategory(List<String> lookTypeCategory) {
            this.lookTypeCategory = lookTypeCategory;
        }
    }

    /**
     * Describes one product entry: identifiers, text fields, an int price, a hex_code string,
     * alpha and intensity ranges, image and thumbnail sizes, and nested brand and type objects
     * that Gson fills in the same pass.
     */
    public static class LooksBean {


        @SerializedName("is_deleted")
        private boolean isDeleted;
        @SerializedName("is_look_edited")
        private boolean isLookEdited;
        /**
         * A String here, unlike the record-level product_id, which is Object; a numeric JSON value
         * is kept as its text.
         */
        @SerializedName("product_id")
        private String productId;
        @SerializedName("sub_post_id")
        private String subPostId;
        @SerializedName("product_title")
        private String productTitle;
        @SerializedName("product_description_short")
        private String productDescriptionShort;
        @SerializedName("product_description_detailed")
        private String productDescriptionDetailed;
        /**
         * An int, so a price written with a fraction, such as 12.5, makes Gson throw during the
         * parse, while 12 or a missing key (giving 0) read normally.
         */
        @SerializedName("product_price")
        private int productPrice;
        @SerializedName("hex_code")
        private String hexCode;
        /**
         * Groups per-platform minimum, maximum and current values. Nothing here checks that
         * current lies between min and max, or keeps alpha.androidCurrent in step with
         * customAndroidCurrentAlpha, which is a separate JSON key.
         */
        @SerializedName("alpha")
        private AlphaBean alpha;
        @SerializedName("custom_android_current_alpha")
        private int customAndroidCurrentAlpha;
        @SerializedName("custom_ios_current_alpha")
        private int customIosCurrentAlpha;
        @SerializedName("custom_android_current_intensity")
        private int customAndroidCurrentIntensity;
        @SerializedName("custom_ios_current_intensity")
        private int customIosCurrentIntensity;
        /**
         * Arranged like alpha: the ranges live in IntensityBean, while the four custom_*_current_*
         * ints are separate top-level keys, and setting one never updates the other.
         */
        @SerializedName("intensity")
        private IntensityBean intensity;
        @SerializedName("is_published")
        private boolean isPublished;

        /**
         * Product type and brand are nested objects, so each is null when its key is missing and
         * must be checked for null before its getters are called.
         */
        @SerializedName("product_type")
        private ProductTypeBean productType;
        @SerializedName("temp_id")
        private String tempId;

        @SerializedName("product_image")
        private String productImage;
        /**
         * Product image and thumbnail sizes both default to 0 when absent, so any scaling from
         * them needs the same zero check as the sub-post size.
         */
        @SerializedName("product_image_width_pixel")
        private int productImageWidthPixel;
        @SerializedName("product_image_height_pixel")
        private int productImageHeightPixel;
        @SerializedName("original_image")
        private String originalImage;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("thumbnail_width_pixel")
        private int thumbnailWidthPixel;
        @SerializedName("thumbnail_height_pixel")
        private int thumbnailHeightPixel;
        @SerializedName("product_brand")
        private ProductBrandBean productBrand;


        public static LooksBean objectFromData(String str) {

            return new Gson().fromJson(str, LooksBean.class);
        }

        public ProductBrandBean getProductBrand() {
            return productBrand;
        }

        public void setProductBrand(ProductBrandBean productBrand) {
            this.productBrand = productBrand;
        }

        public ProductTypeBean getProductType() {
            return productType;
        }

        public void setProductType(ProductTypeBean productType) {
            this.productType = productType;
        }


        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public String getProductDescriptionShort() {
            return productDescriptionShort;
        }

        public void setProductDescriptionShort(String productDescriptionShort) {
            this.productDescriptionShort = productDescriptionShort;
        }

        public int getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(int productPrice) {
            this.productPrice = productPrice;
        }

        public String getHexCode() {
            return hexCode;
        }

        public void setHexCode(String hexCode) {
            this.hexCode = hexCode;
        }

        public AlphaBean getAlpha() {
            return alpha;
        }

        public void setAlpha(AlphaBean alpha) {
            this.alpha = alpha;
        }

        public boolean isIsPublished() {
            return isPublished;
        }

        public void setIsPublished(boolean isPublished) {
            this.isPublished = isPublished;
        }

        public int getCustomAndroidCurrentAlpha() {
            return customAndroidCurrentAlpha;
        }

        public void setCustomAndroidCurrentAlpha(int customAndroidCurrentAlpha) {
            this.customAndroidCurrentAlpha = customAndroidCurrentAlpha;
        }

        public int getCustomIosCurrentAlpha() {
            return customIosCurrentAlpha;
        }

        public void setCustomIosCurrentAlpha(int customIosCurrentAlpha) {
            this.customIosCurrentAlpha = customIosCurrentAlpha;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getSubPostId() {
            return subPostId;
        }

        public void setSubPostId(String subPostId) {
            this.subPostId = subPostId;
        }

        public boolean isIsLookEdited() {
            return isLookEdited;
        }

        public void setIsLookEdited(boolean isLookEdited) {
            this.isLookEdited = isLookEdited;
        }

        public String getTempId() {
            return tempId;
        }

        public void setTempId(String tempId) {
            this.tempId = tempId;
        }

        public String getProductDescriptionDetailed() {
            return productDescriptionDetailed;
        }

        public void setProductDescriptionDetailed(String productDescriptionDetailed) {
            this.productDescriptionDetailed = productDescriptionDetailed;
        }

        public IntensityBean getIntensity() {
            return intensity;
        }

        public void setIntensity(IntensityBean intensity) {
            this.intensity = intensity;
        }

        public int getCustomAndroidCurrentIntensity() {
            return customAndroidCurrentIntensity;
        }

        public void setCustomAndroidCurrentIntensity(int customAndroidCurrentIntensity) {
            this.customAndroidCurrentIntensity = customAndroidCurrentIntensity;
        }

        public int getCustomIosCurrentIntensity() {
            return customIosCurrentIntensity;
        }

        public void setCustomIosCurrentIntensity(int customIosCurrentIntensity) {
            this.customIosCurrentIntensity = customIosCurrentIntensity;
        }

        public boolean isIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public int getProductImageWidthPixel() {
            return productImageWidthPixel;
        }

        public void setProductImageWidthPixel(int productImageWidthPixel) {
            this.productImageWidthPixel = productImageWidthPixel;
        }

        public int getProductImageHeightPixel() {
            return productImageHeightPixel;
        }

        public void setProductImageHeightPixel(int productImageHeightPixel) {
            this.productImageHeightPixel = productImageHeightPixel;
        }

        public String getOriginalImage() {
            return originalImage;
        }

        public void setOriginalImage(String originalImage) {
            this.originalImage = originalImage;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getThumbnailWidthPixel() {
            return thumbnailWidthPixel;
        }

        public void setThumbnailWidthPixel(int thumbnailWidthPixel) {
            this.thumbnailWidthPixel = thumbnailWidthPixel;
        }

        public int getThumbnailHeightPixel() {
            return thumbnailHeightPixel;
        }

        public void setThumbnailHeightPixel(int thumbnailHeightPixel) {
            this.thumbnailHeightPixel = thumbnailHeightPixel;
        }

        /**
         * Six ints in iOS and Android min, max and current groups. A fractional JSON number such
         * as 0.5 can't be read into an int and fails the parse.
         */
        public static class AlphaBean {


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

            public static AlphaBean objectFromData(String str) {

                return new Gson().fromJson(str, AlphaBean.class);
            }

            public int getIosMin() {
                return iosMin;
            }

            public void setIosMin(int iosMin) {
                this.iosMin = iosMin;
            }

            public int getIosMax() {
                return iosMax;
            }

            public void setIosMax(int iosMax) {
                this.iosMax = iosMax;
            }

            public int getIosCurrent() {
                return iosCurrent;
            }

            public void setIosCurrent(int iosCurrent) {
                this.iosCurrent = iosCurrent;
            }

            public int getAndroidMin() {
                return androidMin;
            }

            public void setAndroidMin(int androidMin) {
                this.androidMin = androidMin;
            }

            public int getAndroidMax() {
                return androidMax;
            }

            public void setAndroidMax(int androidMax) {
                this.androidMax = androidMax;
            }

            public int getAndroidCurrent() {
                return androidCurrent;
            }

            public void setAndroidCurrent(int androidCurrent) {
                this.androidCurrent = androidCurrent;
            }
        }

        /**
         * Same six keys and types as AlphaBean but a separate class, so alpha and intensity each
         * bind to their own type, and changing one never touches the other.
         */
        public static class IntensityBean {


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

            public static IntensityBean objectFromData(String str) {

                return new Gson().fromJson(str, IntensityBean.class);
            }

            public int getIosMin() {
                return iosMin;
            }

            public void setIosMin(int iosMin) {
                this.iosMin = iosMin;
            }

            public int getIosMax() {
                return iosMax;
            }

            public void setIosMax(int iosMax) {
                this.iosMax = iosMax;
            }

            public int getIosCurrent() {
                return iosCurrent;
            }

            public void setIosCurrent(int iosCurrent) {
                this.iosCurrent = iosCurrent;
            }

            public int getAndroidMin() {
                return androidMin;
            }

            public void setAndroidMin(int androidMin) {
                this.androidMin = androidMin;
            }

            public int getAndroidMax() {
                return androidMax;
            }

            public void setAndroidMax(int androidMax) {
                this.androidMax = androidMax;
            }

            public int getAndroidCurrent() {
                return androidCurrent;
            }

            public void setAndroidCurrent(int androidCurrent) {
                this.androidCurrent = androidCurrent;
            }
        }

        /**
         * Here the key "_id" maps to a field named id, so getId returns a string, unlike the int
         * getId on the top-level record.
         */
        public static class ProductTypeBean {


            @SerializedName("_id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            /**
             * Field names as strings, null when the key is absent and kept in JSON order when
             * present.
             */
            @SerializedName("fields_selected")
            private List<String> fieldsSelected;
            /**
             * Its dates use the XX wrapper classes nested below. They match the top-level date
             * wrappers in shape but are separate types, so a value moves between them only by
             * copying the long through get_Date and set_Date.
             */
            @SerializedName("modified_date")
            private ModifiedDateBeanXX modifiedDate;
            @SerializedName("created_date")
            private CreatedDateBeanXX createdDate;


            public static ProductTypeBean objectFromData(String str) {

                return new Gson().fromJson(str, ProductTypeBean.class);
            }


            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public ModifiedDateBeanXX getModifiedDate() {
                return modifiedDate;
            }

            public void setModifiedDate(ModifiedDateBeanXX modifiedDate) {
                this.modifiedDate = modifiedDate;
            }

            public CreatedDateBeanXX getCreatedDate() {
                return createdDate;
            }

            public void setCreatedDate(CreatedDateBeanXX createdDate) {
                this.createdDate = createdDate;
            }

            public List<String> getFieldsSelected() {
                return fieldsSelected;
            }

            public void setFieldsSelected(List<String> fieldsSelected) {
                this.fieldsSelected = fieldsSelected;
            }

            /**
             * One long read from "$date", which stays 0 when the key is missing inside the object.
             */
            public static class CreatedDateBeanXX {

                @SerializedName("$date")
                long date;

                public static CreatedDateBeanXX objectFromData(String str) {

                    return new Gson().fromJson(str, CreatedDateBeanXX.class);
                }

                public long get_Date() {
                    return date;
                }

                public void set_Date(long date) {
                    this.date = date;
                }
            }

            /**
             * Same one-long shape as CreatedDateBeanXX, bound to the product type's modified_date.
             */
            public static class ModifiedDateBeanXX {

                @SerializedName("$date")
                long date;

                public static ModifiedDateBeanXX objectFromData(String str) {

                    return new Gson().fromJson(str, ModifiedDateBeanXX.class);
                }

                public long get_Date() {
                    return date;
                }

                public void set_Date(long date) {
                    this.date = date;
                }
            }
        }

        /**
         * Arranged like ProductTypeBean but without fields_selected, with "_id" mapped to a string
         * id and dates held in the X wrapper classes below.
         */
        public static class ProductBrandBean {

            @SerializedName("_id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            @SerializedName("modified_date")
            private ModifiedDateBeanX modifiedDate;
            @SerializedName("created_date")
            private CreatedDateBeanX createdDate;


            public static ProductBrandBean objectFromData(String str) {

                return new Gson().fromJson(str, ProductBrandBean.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public ModifiedDateBeanX getModifiedDate() {
                return modifiedDate;
            }

            public void setModifiedDate(ModifiedDateBeanX modifiedDate) {
                this.modifiedDate = modifiedDate;
            }

            public CreatedDateBeanX getCreatedDate() {
                return createdDate;
            }

            public void setCreatedDate(CreatedDateBeanX createdDate) {
                this.createdDate = createdDate;
            }

            /**
             * Holds the brand's creation "$date" as a long, 0 when absent.
             */
            public static class CreatedDateBeanX {

                @SerializedName("$date")
                long date;

                public static CreatedDateBeanX objectFromData(String str) {

                    return new Gson().fromJson(str, CreatedDateBeanX.class);
                }

                public long get_Date() {
                    return date;
                }

                public void set_Date(long date) {
                    this.date = date;
                }
            }

            /**
             * Holds the brand's modification "$date" as a long; like every date wrapper here it
             * does no conversion, so callers turn the number into a date themselves.
             */
            public static class ModifiedDateBeanX {

                @SerializedName("$date")
                long date;

                public static ModifiedDateBeanX objectFromData(String str) {

                    return new Gson().fromJson(str, ModifiedDateBeanX.class);
                }

                public long get_Date() {
                    return date;
                }

                public void set_Date(long date) {
                    this.date = date;
                }
            }
        }
    }

}
