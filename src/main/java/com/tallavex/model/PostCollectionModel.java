/*
 * Turns one post from a Meteor DDP Document into plain fields that getters expose. The constructor
 * hands the document to parseMap. That method reads the first sub_post entry, the post-level likes
 * and trending date, the comments and replies, and then the author's profile. The comment total
 * stored in comments counts every comment plus the replies listed under each comment id.
 * commentCount is a separate server-supplied count. Absent keys leave fields at their defaults,
 * with likes and comments starting at "0".
 */
package com.tallavex.model;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;

import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCollectionModel {

    /**
     * source is filled only for web_content posts.
     */
    private String app_name, source;
    private int type;


    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getPostImage() {

        return postImage;
    }

    private String postImage;


    /**
     * A null document leaves every field at its default.
     */
    private void parseMap(Document doc) {


        if (null != doc) {
            // When present, sub_post must hold at least one map, since index 0 is read without a
            // size check.
            ArrayList hashMap = (ArrayList) doc.getField("sub_post");

            if (hashMap != null) {


                Map mMap = (Map) hashMap.get(0);

                // media_type must be present, because equals is called on it directly.
                mediaType = (String) mMap.get("media_type");
                // Only web_content posts carry a nested web_content map, which supplies url and
                // source.
                if (mediaType.equals("web_content")) {
                    HashMap<String, Object> web_content_Map = (HashMap) mMap.get("web_content");
                    url = (String) web_content_Map.get("url");
                    source = (String) web_content_Map.get("source");
                }


                postImage = (String) mMap.get("post_content_url");
                description = (String) mMap.get("post_description");
                userId = (String) doc.getField("user_id");

                // likes becomes the list size as text, e.g. three entries give "3". It stays "0"
                // when the key is absent.
                likesList = ((ArrayList) doc.getField("likes"));
                if (likesList != null) {
                    likes = Integer.toString(likesList.size());

                }

                // The casts assume the values arrive as Integer. Width and height stay 0 when
                // missing.
                if (mMap.get("width_pixel") != null) {

                    width = ((Integer) mMap.get("width_pixel"));
                }

                if (mMap.get("height_pixel") != null) {
                    height = ((Integer) mMap.get("height_pixel"));
                }

                if (mMap.get("sub_post_id") != null) {
                    subPostId = (String) mMap.get("sub_post_id");
                }

                if (mMap.get("is_looks_triable") != null) {
                    isLookTriable = (boolean) mMap.get("is_looks_triable");
                }

                if (width == height) {

                } else {

                }

                postId = doc.getId();

                // trending_date is a map whose "$date" value must be a boxed Long for the cast to
                // succeed.
                if (null != doc.getField("trending_date")) {
                    createdDate = (HashMap) doc.getField("trending_date");
                    date = (long) createdDate.get("$date");
                }


            }


            // Copied as-is from the server and independent of the comments total computed below.
            // It is null when absent.
            if (null != doc.getField("comments_replies_count")) {

                Integer integer = (Integer) doc.getField("comments_replies_count");
                commentCount = String.valueOf(integer.intValue());
            } else
                commentCount = null;


            // The comments are written back to JSON with Gson so that CommentsListModel can parse
            // them into model objects.
            if (null != doc.getField("comments")) {
                Gson gson = new Gson();

                String json = gson.toJson(doc.getField("comments"));
                commentModel = CommentsListModel.arrayCommentsListModelFromData(json);

                HashMap repliesHash = (HashMap) doc.getField("replies");

                // With no replies map, the total is just the number of comments, e.g. 4 comments
                // give "4".
                if (repliesHash == null && commentModel != null) {
                    comments = commentModel.size() + "";
                } else if (commentModel != null) {
                    countTotalCommentsAndReplies(repliesHash);
                }

            }


            // Without user_profile, parsing stops here and userName, userProfileImage and app_name
            // stay null.
            HashMap user_profile = (HashMap) doc.getField("user_profile");

            if (user_profile == null)
                return;

            if (user_profile.get("first_name") != null) {
                String firstName = (String) user_profile.get("first_name");
                String lastName = (String) user_profile.get("last_name");
                if (firstName != null && firstName.length() > 0) {
                    // Upper-cases only the first character, so "abc" becomes "Abc".
                    String cap = firstName.substring(0, 1).toUpperCase()
                            + firstName.substring(1);
                    firstName = cap;
                }
                if (lastName != null && lastName.length() > 0) {
                    String cap = lastName.substring(0, 1).toUpperCase()
                            + lastName.substring(1);
                    lastName = cap;
                } else {
                    // A missing last name still leaves the separating space, giving e.g. "Abc ".
                    lastName = "";
                }
                this.userName = firstName + " " + lastName;
                userProfileImage = (String) user_profile.get("user_photo");
                app_name = (String) user_profile.get("app_name");
            }


        }


    }

    public PostCollectionModel(Document doc) {

        parseMap(doc);

    }

    /**
     * Starts from the comment count and adds the size of each comment's reply list. For example, 2
     * comments with 3 replies under the first id and none under the second give 2 + 3 = "5". The
     * caller guarantees commentModel is non-null.
     */
    private void countTotalCommentsAndReplies(HashMap repliesHash) {
        int commentsRepliesCount = commentModel.size();
        String commentId;
        for (int i = 0; i < commentModel.size(); i++) {
            commentId = commentModel.get(i).getComment_id();
            // The replies map is keyed by comment id. An id with no entry adds nothing.
            ArrayList<HashMap> replies = (ArrayList<HashMap>) repliesHash.get(commentId);
            if (replies != null) {
                commentsRepliesCount = commentsRepliesCount + replies.size();
            }
        }
        comments = commentsRepliesCount + "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    private int uuserId;
    private int width;
    private int height;

    /**
     * These defaults are what the getters return when the document lacks likes or comments.
     */
    private String likes = "0";
    private String comments = "0";
    private String postId;
    private String subPostId;
    private long date;
    private String userId;
    private String commentCount;
    private ArrayList likesList;
    private HashMap createdDate;

    public String getUserProfileImage() {
        return userProfileImage;
    }

    private String userProfileImage;


    private boolean isLookTriable;

    public List<CommentsListModel> getCommentModel() {
        return commentModel;
    }

    public void setCommentModel(List<CommentsListModel> commentModel) {
        this.commentModel = commentModel;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    private List<CommentsListModel> commentModel;

    public String getUserName() {
        return userName;
    }

    private String userName;

    public String getDescription() {
        return description;
    }

    private String description;

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }

    public int getType() {
        return type;
    }

    public int getUuserId() {
        return uuserId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPostId() {
        return postId;
    }

    public ArrayList getLikedList() {
        return likesList;
    }

    public long getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLookTriable() {
        return isLookTriable;
    }

    public String getSubPostId() {
        return subPostId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    private String mediaType;

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    private String url;
}
