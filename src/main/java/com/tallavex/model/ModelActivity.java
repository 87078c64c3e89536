package com.tallavex.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the explore activity feed, as the viewActivity method answers it: the rows, newest
 * first, and the score to send for the next page. A row is what one user did lately: liked posts
 * ("photoLike", "videoLike"), posted ("photo", "video") or followed people ("follow").
 */
public class ModelActivity {

    private int nextScoreTimestamp;
    private List<ResultBean> result;

    public static ModelActivity objectFromData(String str) {
        return new Gson().fromJson(str, ModelActivity.class);
    }

    public int getNextScoreTimestamp() {
        return nextScoreTimestamp;
    }

    public void setNextScoreTimestamp(int nextScoreTimestamp) {
        this.nextScoreTimestamp = nextScoreTimestamp;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * post_id and post_content run in parallel (a post and its cover), as do following_id and
     * following_profile; date is the server's date text, "Mon Mar 12 2018 10:20:30 GMT+0000 (UTC)".
     */
    public static class ResultBean {
        private String type;
        @SerializedName("user_id")
        private String userId;
        private String date;
        @SerializedName("user_profile")
        private UserProfileBean userProfile;
        @SerializedName("post_id")
        private List<String> postId;
        @SerializedName("post_content")
        private List<PostContent> postContent;
        @SerializedName("following_id")
        private List<String> followingId;
        @SerializedName("following_profile")
        private List<FollowingProfileBean> followingProfile;

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getDate() {
            return date;
        }

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        public List<String> getPostId() {
            return postId;
        }

        public List<PostContent> getPostContent() {
            return postContent;
        }

        public List<String> getFollowingId() {
            return followingId;
        }

        public List<FollowingProfileBean> getFollowingProfile() {
            return followingProfile;
        }

        public static class UserProfileBean extends UserProfile {
        }
        public static class PostContent {
            @SerializedName("post_content_url")
            private String postContentUrl;

            public String getPostContentUrl() {
                return postContentUrl;
            }
        }

        public static class FollowingProfileBean {
            @SerializedName("first_name")
            private String firstName;
            private String last_name;
            @SerializedName("user_photo")
            private String userPhoto;

            public String getFirstName() {
                return firstName;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getUserPhoto() {
                return userPhoto;
            }
        }
    }
}
