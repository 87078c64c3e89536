/*
 * Holds a notification payload parsed by Gson: a top-level item with a timestamp and a list of
 * ResultBean entries, each describing one activity with its type, date, post id and the users
 * involved. The user_id and user_profile fields are declared as Object because the JSON sends
 * either a single value or a list, so Gson leaves them as its generic String, Double, List or Map
 * values. getUser_id and getUser_profile turn those raw values into typed lists on their first
 * call through parseUserIDs and parseProfileBean, and cache the result.
 */
package com.tallavex.consumer.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NotificationItem {

    private int nextScoreTimestamp;
    private ArrayList<ResultBean> result;

    /**
     * Uses a new Gson instance on each call; malformed JSON throws Gson's JsonSyntaxException, and
     * an empty string gives null.
     */
    public static NotificationItem objectFromData(String str) {

        return new Gson().fromJson(str, NotificationItem.class);
    }

    public int getNextScoreTimestamp() {
        return nextScoreTimestamp;
    }

    public void setNextScoreTimestamp(int nextScoreTimestamp) {
        this.nextScoreTimestamp = nextScoreTimestamp;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Only this field is renamed; every other field is matched to a JSON key that is spelled
         * exactly like it.
         */
        @SerializedName("post_id")
        private String postId;

        private String date;
        private String type;
        private String following_user_id;
        private FollowingUserProfileBean following_user_profile;
        private String activity_id;
        // May arrive as a single id or a list of ids
        private Object user_id;
        // May arrive as a single profile object or a list of profiles
        private Object user_profile;

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        private String app_name;
        /**
         * Stays null until getUser_id first runs; setUser_id does not reset it, so once it is
         * built, later calls return this list rather than a list from the new raw value.
         */
        private List<String> userids;
        /**
         * Cache for getUser_profile, filled on its first call; setUser_profile does not clear it.
         */
        private List<UserProfileBean> userList;

        /**
         * Never returns null: a null input gives an empty list, a String gives a one-element list,
         * and a Collection gives one entry per element. Any other type, such as a bare JSON number
         * that Gson read as a Double, falls through every branch and gives an empty list.
         */
        public static List<String> parseUserIDs(Object user_profile){
            List<String> profileBeanList = new ArrayList<>();
            if (user_profile == null)
                return profileBeanList;
            if (user_profile instanceof Collection){
                // Numbers Gson read as Double are turned back into id strings.
                for (Object id : (Collection<?>) user_profile) {
                    if (id instanceof Number) {
                        Number n = (Number) id;
                        // Whole numbers are printed through long so that Gson's Doubles lose the
                        // ".0" and the exponent notation: 12.0 becomes "12" and 1.0E15 becomes
                        // "1000000000000000". A fractional value such as 3.5 fails the equality
                        // check and stays "3.5".
                        profileBeanList.add(n.doubleValue() == n.longValue()
                                ? String.valueOf(n.longValue()) : String.valueOf(n));
                    } else {
                        // A null element is kept as a null entry, so the output list has the same
                        // size and order as the input.
                        profileBeanList.add(id == null ? null : String.valueOf(id));
                    }
                }
            }else if (user_profile instanceof String){
                profileBeanList.add((String)user_profile);
            }
            return profileBeanList;
        }
        /**
         * Builds beans by hand from Gson's generic maps, copying only first_name, last_name,
         * user_photo and app_name, so email and gender stay null on the result. Elements of a list
         * that are not maps are skipped. A String or any other type gives an empty list, and so
         * does null.
         */
        public static List<UserProfileBean> parseProfileBean(Object user_profile){
            List<UserProfileBean> profileBeanList = new ArrayList<>();
            if (user_profile == null)
                return profileBeanList;
            if (user_profile instanceof List){
                List user_profile1 = (List) user_profile;
                for (Object value: user_profile1
                     ) {
                    if (value instanceof Map){
                        Map<String,String> linkedTreeMap = (Map)value;
                        UserProfileBean profileBean = new UserProfileBean();
                        profileBean.setFirst_name(linkedTreeMap.get("first_name"));
                        profileBean.setLast_name(linkedTreeMap.get("last_name"));
                        profileBean.setUser_photo(linkedTreeMap.get("user_photo"));
                        profileBean.setApp_name((linkedTreeMap.get("app_name")));
                        profileBeanList.add(profileBean);
                    }

                }
            }else if (user_profile instanceof Map){
                // A single profile object, rather than a list of them, gives a list holding one
                // bean.
                Map<String,String> linkedTreeMap = (Map) user_profile;
                UserProfileBean profileBean = new UserProfileBean();
                profileBean.setFirst_name(linkedTreeMap.get("first_name"));
                profileBean.setLast_name(linkedTreeMap.get("last_name"));
                profileBean.setUser_photo(linkedTreeMap.get("user_photo"));
                profileBean.setApp_name((linkedTreeMap.get("app_name")));
                profileBeanList.add(profileBean);
            }else if (user_profile instanceof String){

            }
            return profileBeanList;
        }
        /**
         * Parses one result entry on its own, with the same Object-typed user fields as in the
         * full payload.
         */
        public static ResultBean objectFromData(String str) {

            return new Gson().fromJson(str, ResultBean.class);
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFollowing_user_id() {
            return following_user_id;
        }

        public void setFollowing_user_id(String following_user_id) {
            this.following_user_id = following_user_id;
        }

        public FollowingUserProfileBean getFollowing_user_profile() {
            return following_user_profile;
        }

        public void setFollowing_user_profile(FollowingUserProfileBean following_user_profile) {
            this.following_user_profile = following_user_profile;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        /**
         * On the first call this parses the raw user_id and caches the list, so later calls return
         * the same list instance.
         */
        public List<String> getUser_id() {
            if (userids == null)
                userids = parseUserIDs(user_id);
            return userids;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        /**
         * Converts on the first call only, and returns the cached list after that, even if the raw
         * value has been replaced.
         */
        public List<UserProfileBean> getUser_profile() {
            if (userList == null)
                userList = parseProfileBean(user_profile);
            return userList;
        }

        public void setUser_profile(Object user_profile) {
            this.user_profile = user_profile;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        /**
         * Gson binds this profile straight to its fields because it is declared with a concrete
         * type; unlike UserProfileBean, it has no app_name.
         */
        public static class FollowingUserProfileBean {

            private String email;
            private String last_name;
            private String first_name;
            private String user_photo;
            private String gender;

            public static FollowingUserProfileBean objectFromData(String str) {

                return new Gson().fromJson(str, FollowingUserProfileBean.class);
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getFirst_name() {
                return first_name;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getLast_name() {
                return last_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public String getUser_photo() {
                return user_photo;
            }

            public void setUser_photo(String user_photo) {
                this.user_photo = user_photo;
            }
        }

        /**
         * Filled by the manual map copy in parseProfileBean, or directly by Gson through
         * objectFromData and arrayFromData.
         */
        public static class UserProfileBean {

            private String email;
            private String last_name;
            private String first_name;
            private String user_photo;
            private String gender;
            private String app_name;

            public String getApp_name() {
                return app_name;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public static UserProfileBean objectFromData(String str) {

                return new Gson().fromJson(str, UserProfileBean.class);
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getFirst_name() {
                return first_name;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public String getUser_photo() {
                return user_photo;
            }

            public void setUser_photo(String user_photo) {
                this.user_photo = user_photo;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            /**
             * The TypeToken keeps the generic element type, so Gson builds UserProfileBean objects
             * rather than maps; the input must be a JSON array.
             */
            public static ArrayList<UserProfileBean> arrayFromData(String userList) {
                Type listType = new TypeToken<ArrayList<UserProfileBean>>() {}.getType();
                return new Gson().fromJson(userList, listType);
            }
        }
    }
}
