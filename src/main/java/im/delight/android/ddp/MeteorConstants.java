/*
 * Holds the app's shared string keys, image path segments and a few writable globals as static
 * members, plus two lazily built lists of image widths. The AUTO_x size segments pair with the
 * numbers in postImageDimensions and profileImageDimensions. getPostImageDimensions and
 * getProfileImageDimensions fill those lists on first use through the two private add methods.
 * getInMemoryDatabase likewise creates one InMemoryDatabase on its first call and returns that
 * same object afterwards. Many fields are public and not final, so any code can reassign them and
 * every reader then sees the new value.
 */
package im.delight.android.ddp;

import im.delight.android.ddp.db.memory.InMemoryDatabase;

import java.util.ArrayList;

public class MeteorConstants {


    /**
     * Every folder and size segment from here down ends with a slash while HYPHEN does not, so
     * segments can be appended one after another without inserting separators.
     */
    public static final String BASE_URL = "https://images.example/";
    public static final String POST = "post/";
    public static final String USERS = "users/";
    public static final String AUTO = "xauto/";
    public static final String PRODUCTS = "products/original/";
    public static final String PRODUCTS_STYLE = "product-style/original/";
    public static final String HYPHEN = "-";
    /**
     * Size segments are a width followed by xauto. The widths in this group are exactly the eleven
     * numbers added by addDimensionsToList, so a new post width needs both a field here and an
     * entry there.
     */
    public static String AUTO_x157= "157xauto/";
    public static String AUTO_x542 = "542xauto/";
    public static String AUTO_x328 = "328xauto/";
    public static String AUTO_x280 = "280xauto/";
    public static String AUTO_x750 = "750xauto/";
    public static String AUTO_x470 = "470xauto/";
    public static String AUTO_x314 = "314xauto/";
    public static String AUTO_x236 = "236xauto/";
    public static String AUTO_x1080 = "1080xauto/";
    public static String AUTO_x540 = "540xauto/";
    public static String AUTO_x360 = "360xauto/";
    public static String ORIGINAL = "original/";


    /**
     * These twelve widths, together with the 312 to 40 group further down and 280 from the group
     * above, make up the twenty-one entries of addProfileImageDimensionsToList.
     */
    public static String AUTO_x108 = "108xauto/";
    public static String AUTO_x66 = "66xauto/";
    public static String AUTO_x55 = "55xauto/";
    public static String AUTO_x358 = "358xauto/";
    public static String AUTO_x216 = "216xauto/";
    public static String AUTO_x184 = "184xauto/";
    public static String AUTO_x134 = "134xauto/";
    public static String AUTO_x82 = "82xauto/";
    public static String AUTO_x70 = "70xauto/";
    public static String AUTO_x94 = "94xauto/";
    public static String AUTO_x46 = "46xauto/";
    public static String AUTO_x32 = "32xauto/";

    public static final String MEDIA_TYPE_CONSTANT = "media_type";
    public static final String POST_IMAGE_URL = "youtubeThumbnailUrl";
    public static final String  USERS_FOLDER = "users";


    public static String AUTO_x312 = "312xauto/";
    public static String AUTO_x210 = "210xauto/";
    public static String AUTO_x160 = "160xauto/";
    public static String AUTO_x106 = "106xauto/";
    public static String AUTO_x118= "118xauto/";
    public static String AUTO_x78 = "78xauto/";
    public static String AUTO_x60 = "60xauto/";
    public static String AUTO_x40 = "40xauto/";
    /**
     * Equals 1080, the largest entry in the post width list.
     */
    public static final int MAX_WIDTH = 1080;
    /**
     * Both lists start empty and are filled on demand by the getters below. The getters only fill
     * an empty list, so code that adds to a list directly before the first get stops the default
     * widths from being added.
     */
    public static ArrayList<Integer> postImageDimensions = new ArrayList<>();
    public static ArrayList<Integer> profileImageDimensions = new ArrayList<>();
    public static final String CHANGE_LAYOUT = "change_layout";
    public static final String FROM_NOTIFICATION = "fromNotification";
    public static final String POST_ID = "post_id";
    public static final String POST_CONTENT_URL = "post_content_url";
    public static final String POST_CONTENT_CREDIT_SOURCE = "post_content_credit_source";
    public static final String POST_CONTENT_CREDIT_LINK = "post_content_credit_link";
    public static final String APP_NAME = "app_name";
    public static final String FOCUSED = "focused";
    public static final String TITLE = "title";
    public static final String CITY = "city";
    public static final String PLAY_VIDEO = "play_video";
    public static final String HIGH_RATING = "high_rating";
    public static final String LOW_RATING = "low_rating";
    public static final String RATING = "rating";
    /**
     * Several fields in this block and below share one value. For example,
     * VISIT_OTHER_USER_PROFILE and SUBSCRIBE_MY_ACTIVITY both hold profilePosts, so editing one
     * field leaves the other unchanged.
     */
    public static final String POST_DETAIL_SUBSCRIBE = "getPostById";
    public static final String  VISIT_OTHER_USER_PROFILE = "profilePosts";
    public static final String  GET_FOLLOWER_LIST = "getFollowerlist";
    public static final String  GET_FOLLOWING_LIST = "getFollowinglist";
    public static final String  GET_POPULAR_LIST = "getPopularList";
    public static final String  URL = "url";
    public static final String  SUB_POST = "sub_post";
    public static final String  SUB_POST_ID = "sub_post_id";
    public static final String  WEB_CONTENT = "web_content";
    public static final String  YOUTUBE_POST_DESCRIPTION = "youtube_post_description";
    public static final String  FEATURED_SUGGESTIONS_METHOD = "searchFeaturedPost";
    public static final String  TOP_SUGGESTIONS_METHOD = "topSuggestions";
    public static final String  USER_SUGGESTIONS_METHOD = "usersSuggestions";
    public static final String  HASHTAG_SUGGESTIONS_METHOD = "hashtagsSuggestions";
    /**
     * Holds the same string as TOP_SUGGESTIONS_METHOD; the two are independent constants.
     */
    public static final String TOP_SUGGESTIONS = "topSuggestions";
    public static final String  FEATURED = "featured";
    public static final String FOLLOW_USER = "follow";
    public static final String UNFOLLOW_USER= "unFollow";
    public static final String BLOCK = "block";
    public static final String UNBLOCK = "unblock";
    public static final String PROFILE_POSTS = "profile_post";
    /**
     * The stored string is can_send_rating, not the field's name, so anything keyed on this
     * constant reads and writes that string.
     */
    public static final String RAGISTRATION_TOKEN_SENT = "can_send_rating";
    public static final String RESPONSE_SENT = "response_sent";
    public static final String ADD_EMAIL_TO_ACCOUNT = "addEmailToPhoneNumberAccount";
    public static final String ADD_RECENT_SEARCHES = "addRecentSearches";
    public static final String CLEAR_RECENT_SEARCHES = "clearRecentSearches";

    public static final String GET_SIGNED_URL = "getSignedUrl";
    public static final String WIDTH_PIXELS = "width_pixel";
    public static final String HEIGHT_PIXELS = "height_pixel";
    public static final String POST_DESCRIPTION = "post_description";
    public static final String IS_PUBLISH = "is_published";
    public static final String USER_ID = "user_id";
    public static final String UUSER_ID = "uuser_id";
    public static final String SAVE_POST_METHOD = "savePost";
    public static final String USER_NAME = "user_name";
    public static final String USER_PHOTO = "user_photo";
    public static final String USER_PHOTO_NEW = "user_photo_new";

    /**
     * Holds the same string as RATING_SERVICE further down.
     */
    public static final String SEND_REGISTRATION_TOKEN = "saveRegistationTokenAndRating";

    public static final String NOTIFICATION_CENTER = "notification_center";
    public static final String IS_TOKEN_SENT = "is_token_sent";
    public static final String TRENDING = "trending";
    public static final String TRENDING_DATE= "trending_date";


    public static final String IS_PROFILE_FILLED = "is_profile_filled";

    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String GENDER = "gender";
    public static final String DOB = "dob";
    public static final String IMAGE = "image";
    public static final String PROFILE = "profile";
    public static final String USER_TYPE = "type";
    public static final String FINAL_RANKING = "final_ranking";
    public static final String RANK = "rank";
    public static final String MODEL = "model";
    public static String IMG = "img";
    public static final String LIKE_POST = "likePost";
    public static final String UNLIKE_POST = "unlikePost";

    public static final String BOOKMARK_POST = "addBookmarkToPost";
    public static final String REPORT = "reportPost";
    /**
     * Same value as IMAGE. CONTENT_TYPE below is the standard MIME type for JPEG data.
     */
    public static final String MEDIA_TYPE = "image";
    public static final String DELETE_POST = "removePost";
    public static final String EDIT_POST = "edit_post";
    public static final String GET_COVER_PICTURES = "getCoverPictures";
    public static final String CONTENT_TYPE = "image/jpeg";

    public static String PROFILE_MODEL = "profile_model";
    public static final String IS_COVER = "is_cover";
    public static final String POST_STATUS = "post_status";
    public static final String VIDEO_ID = "video_id";
    public static final String SOURCE = "source";
    public static final String VIEW_ACITIVTY = "viewActivity";
    public static final String LIKES = "likes";
    public static final String COLLECTION_POST = "post";
    /**
     * Same value as BOOKMARKED_POST below.
     */
    public static final String COLLECTION_BOOKMARKS = "posts_bookmarked";
    public static final String IS_DELETED = "is_deleted";
    public static final String REFERRER = "referrer";
    public static final String UPDATE_USERS = "updateUsers";
    /**
     * The dollar sign is part of the key, matching the $date wrapper that Meteor's EJSON uses to
     * encode dates.
     */
    public static final String DATE = "$date";
    public static final String BOOKMARKED_POST = "posts_bookmarked";

    public static final String IS_RATING_GIVEN = "is_rating_given";
    public static final String MAY_BE_LATER = "may_be_later";
    public static final String FIRST_TIME_TOOL_USED = "first_time_tool_used";
    public static final String IS_TOOL_USED = "is_tool_used";
    public static final String FORCE_LOGOUT = "force_logout";
    public static final String FINISH_ONLY = "finish_only";
    public static final String SEND_NEXT_AFTER = "send_next_after";
    public static final String COUNT_DOWN = "count_down";
    public static final String START_COUNT_DOWN = "start_count_down";
    public static final String USER_PROFILE = "user_profile";
    public static final String IS_POST_YOUTUBE = "is_youtube";


    public static final String SUBSCRIBE_MY_ACTIVITY = "profilePosts";
    public static final String RATING_SERVICE = "saveRegistationTokenAndRating";
    public static final String RATING_ON_PLAY_STORE = "final_rating";
    public static final String CONTACT_NUM = "contact_number";
    public static final String RESPONSE = "response_rating";
    public static final String MODIFIED_DATE = "modified_date";
    public static final String CREATED_DATE = "created_date";

    /**
     * Ends with id=, so an application id has to be appended to form a store page address.
     */
    public static final String GOOGLE_PLAY="https://play.google.com/store/apps/details?id=";
    public static final String IS_LOOKS_TRIABLE = "is_looks_triable";
    public static final String GET_BOOKMARKS = "getBookmarks";

    public static final String GET_BOOKMARKS_POST = "getBookmarkedPosts";
    public static final String REMOVE_BOOKMARK = "removeBookmark";
    public static String POST_FOLDER = "POST";

    public static final String GET_FACEBOOK_FRIENDS_COUNT = "getFacebookFriendsCount";
   public static final String TRENDING_POSTS = "trendingPosts";
    public static final String TRIABLE_COUNT = "triable_count";

    /**
     * The annotation only silences the lint inspection that suggests narrowing a member's
     * visibility; SuppressWarnings has source retention and no effect at run time.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String LAST_NAME = "last_name";

    @SuppressWarnings("WeakerAccess")
    public static final String FIRST_NAME = "first_name";

    /**
     * 5 * 60 * 1000 = 300000, five minutes in milliseconds, stored as a long.
     */
    public static final long FIVE_MINUTES = 5 * 60 * 1000;
    public static String IS_LOG_IN = "is_logged_in";
    public static final String SEARCH_POST_BY_HASHTAGS = "searchPostByHashtags";

   public static final String USERS_COLLECTION = "users";

   public static String FIXED_OTP = "1234";
    /**
     * Lowercase, space-free product type keys. Each is a compile-time constant, so code that
     * refers to them has the literal value inlined.
     */
    public static class ProductsTitle {

        public static final String BLEMISH = "blemishfix";
        public static final String EYE_SHADOW = "eyeshadow";
        public static final String FOUNDATION = "foundation";
        public static final String EYE_BROW = "eyebrow";
        public static final String EYE_LINER= "eyeliner";
        public static final String LIPSTICK= "lipstick";
        public static final String BLUSH= "blush";
        public static final String TEETH= "teeth";
        public static final String NOSERING= "nosering";
        public static final String NECK_WEAR= "neckwear";
        public static final String TIARA= "tiara";
        public static final String TEEKA= "teeka";
        public static final String DARK_RIM= "darkrim";
        public static final String EYE_LASH= "eyelash";
        public static final String EARRING= "earring";
        public static final String HATS= "hats";
        public static final String EYE_WEAR= "eyewear";
        public static final String HAIRBAND= "hairband";
        public static final String EYE_KAJAL= "kajal";
        public static final String BINDI= "bindi";
        public static final String SKIN_SMOOTHENER = "skinsmoothener";
    }

    /**
     * Created lazily by getInMemoryDatabase and, being static, kept for the life of the process.
     */
    private static InMemoryDatabase inMemoryDatabase;

    /**
     * The first call finds null and allocates the database. Every later call skips the branch and
     * returns the same object, so all callers share one in-memory store.
     */
    public  static InMemoryDatabase getInMemoryDatabase(){
        if(inMemoryDatabase == null){
             inMemoryDatabase=new InMemoryDatabase();
        }
        return inMemoryDatabase;
    }
    /**
     * Starts null and is public and writable, so readers must handle null until a token has been
     * assigned.
     */
    public static String currentAccessToken = null;
    public static final String updateCoverPhoto ="updateCoverPhoto";

    /**
     * Secure WebSocket address using the wss scheme. It is not final, so it can be reassigned at
     * run time.
     */
    public static String WEBSOCKET_URL = "wss://api.example/websocket";
    /**
     * Returns the shared list itself, raw-typed as ArrayList. Once filled, it holds eleven Integer
     * widths in insertion order, 157 first and 360 last, unsorted. If a caller empties it, the
     * next call adds the eleven widths again.
     */
    public static ArrayList getPostImageDimensions() {

        if(postImageDimensions.isEmpty())
            addDimensionsToList();

        return postImageDimensions;
    }

    /**
     * Returns the shared profile list itself, raw-typed. Once filled, it holds twenty-one widths
     * from 108 first to 40 last, unsorted. 280 also appears in the post list; the two lists are
     * separate objects.
     */
    public static ArrayList getProfileImageDimensions() {

        if(profileImageDimensions.isEmpty())
            addProfileImageDimensionsToList();

        return profileImageDimensions;
    }

    /**
     * Each add appends, so running this on a non-empty list would duplicate every width; the
     * isEmpty check in the getter keeps it to one call per empty list. The order here is the order
     * callers iterate.
     */
    private static void addProfileImageDimensionsToList() {

        profileImageDimensions.add(108);
        profileImageDimensions.add(66);
        profileImageDimensions.add(55);
        profileImageDimensions.add(280);
        profileImageDimensions.add(358);
        profileImageDimensions.add(216);
        profileImageDimensions.add(184);
        profileImageDimensions.add(134);
        profileImageDimensions.add(82);
        profileImageDimensions.add(70);
        profileImageDimensions.add(94);
        profileImageDimensions.add(46);
        profileImageDimensions.add(32);
        profileImageDimensions.add(312);
        profileImageDimensions.add(210);
        profileImageDimensions.add(160);
        profileImageDimensions.add(106);
        profileImageDimensions.add(118);
        profileImageDimensions.add(78);
        profileImageDimensions.add(60);
        profileImageDimensions.add(40);

    }
    /**
     * Adds the post widths in the order callers see them, ending with 1080, 540 and 360; it is
     * guarded the same way by the isEmpty check in getPostImageDimensions.
     */
    private static void addDimensionsToList() {

        postImageDimensions.add(157);
        postImageDimensions.add(542);
        postImageDimensions.add(328);
        postImageDimensions.add(280);
        postImageDimensions.add(750);
        postImageDimensions.add(470);
        postImageDimensions.add(314);
        postImageDimensions.add(236);
        postImageDimensions.add(1080);
        postImageDimensions.add(540);
        postImageDimensions.add(360);

    }


}
