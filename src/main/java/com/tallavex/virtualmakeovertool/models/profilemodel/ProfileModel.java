/*
 * Builds one post view model from a Meteor DDP Document and carries it between Android components
 * as a Parcelable. The one-argument constructor runs parseMap, which reads the first sub_post
 * entry and then finds the poster's name and photo in the client-side "users" collection. The
 * two-argument constructor runs parseMapForProfile, which reads the same entry more fully and
 * takes the name, photo and comment totals from an embedded user_profile map. After parsing, the
 * object is read through getters, and only setId, setPostStatus and setLooks change it.
 * writeToParcel and the Parcel constructor copy a fixed subset of the fields in one shared order.
 */
package com.tallavex.virtualmakeovertool.models.profilemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileModel implements Parcelable {
    private int width;
    private String postImage;
    private int id;
    private String userProfileImage;
    private String userName;
    private String description;
    private String userId;
    /**
     * Like and comment counts are kept as decimal strings ready for display, and they stay "0"
     * unless the parser finds a likes list or comment data.
     */
    private String likes = "0";
    private String comments = "0";
    private int height;
    private String postId;
    private long date;
    private String subPostId;
    private String mediaType;
    private String url, source, title;
    private String postStatus;
    /**
     * Package-private, unlike the other fields. It is filled from the sub-post's is_looks_triable
     * flag and carried across the parcel as a byte.
     */
    boolean isLookTriable;

    public boolean isLookTriable() {
        return isLookTriable;
    }

    /**
     * Set only through setLooks and never read from a Document or a parcel, so it is independent
     * of hasLooks, which is what getLooks returns.
     */
    private boolean looks;
    private boolean hasLooks;
    /**
     * Raw likes array from the Document, used only for its size. It is not written to the parcel,
     * so an instance rebuilt from a Parcel returns null from getLikedList.
     */
    private ArrayList likesList;
    /**
     * Parsed comments, used only to compute the comments total. They are not parceled.
     */
    private List<CommentsListModel> commentModel;


    /**
     * Map read from the modified_date field, whose "$date" entry becomes date.
     */
    private HashMap createdDate;

    /**
     * Reads the twenty values in exactly the order writeToParcel writes them. Changing a field in
     * one method without the other shifts every later read. The fields that are never written
     * (likesList, commentModel, looks, createdDate) keep their defaults.
     */
    protected ProfileModel(Parcel in) {
        width = in.readInt();
        postImage = in.readString();
        id = in.readInt();
        userProfileImage = in.readString();
        userName = in.readString();
        description = in.readString();
        userId = in.readString();
        likes = in.readString();
        comments = in.readString();
        height = in.readInt();
        postId = in.readString();
        date = in.readLong();
        subPostId = in.readString();
        mediaType = in.readString();
        url = in.readString();
        source = in.readString();
        title = in.readString();
        postStatus = in.readString();
        hasLooks = in.readByte() != 0;
        isLookTriable = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };

    public int getWidth() {
        return width;
    }

    public String getPostImage() {
        return postImage;
    }


    public int getId() {
        return id;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public ArrayList getLikedList() {
        return likesList;
    }

    public ProfileModel(Document document) {

        parseMap(document);
    }

    /**
     * The type argument is never read; passing it only selects parseMapForProfile instead of
     * parseMap.
     */
    public ProfileModel(Document document, String type) {
        parseMapForProfile(document);

    }

    /**
     * Takes post content from element 0 of sub_post, and the like count from the size of the
     * top-level likes array, so a list of 4 ids gives likes "4". The user lookup runs after the
     * sub_post block and depends on userId having been set there.
     */
    private void parseMap(Document document) {
        if (document != null) {
            ArrayList subPost = (ArrayList) document.getField("sub_post");

            if (subPost != null) {
                Map subDocument = (Map) subPost.get(0);
                postImage = (String) subDocument.get("post_content_url");
                description = (String) subDocument.get("post_description");
                userId = (String) document.getField("user_id");
                likesList = (ArrayList) document.getField("likes");
                if (likesList != null)
                    likes = Integer.toString(likesList.size());
                postId = document.getId();
                postStatus = (String) document.getField("post_status");

            }
            // Looks up the poster in the local Meteor collection cache by the id "-" followed by
            // userId. If no document is found, userName and userProfileImage stay null.
            Document userDocument = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + userId);
            if (userDocument != null) {
                HashMap map = (HashMap) userDocument.getField("profile");
                // Joins first and last name with one space, without the capitalisation that
                // parseMapForProfile applies.
                userName = (String) map.get("first_name") + " " + (String) map.get("last_name");
                userProfileImage = (String) map.get("user_photo");

            }
        }
    }

    /**
     * Takes the name and photo from the post's own user_profile map rather than the users
     * collection. It also reads media type, web content, size, date, the triable flag and comment
     * totals. Optional sub-post keys are null-checked, so an absent key leaves the field at its
     * default (0, null or false).
     */
    private void parseMapForProfile(Document initialDocument) {
        if (initialDocument != null) {
            // Records only whether a looks field exists, not what it contains.
            hasLooks = initialDocument.getField("looks") != null;
            ArrayList subPost = (ArrayList) initialDocument.getField("sub_post");

            if (subPost != null) {
                Map subDocument = (Map) subPost.get(0);
                mediaType = (String) subDocument.get("media_type");
                // Only web_content posts fill url, source and title; for any other media type they
                // stay null.
                if (mediaType.equals("web_content")) {
                    HashMap webContent = (HashMap) subDocument.get("web_content");
                    url = (String) webContent.get("url");
                    source = (String) webContent.get("source");
                    title = (String) subDocument.get("title");
                }
                postImage = (String) subDocument.get("post_content_url");
                description = (String) subDocument.get("post_description");
                if (subDocument.get("sub_post_id") != null) {
                    subPostId = (String) subDocument.get("sub_post_id");
                }
                userId = (String) initialDocument.getField("user_id");
                likesList = (ArrayList) initialDocument.getField("likes");
                if (likesList != null)
                    likes = Integer.toString(likesList.size());

                if (subDocument.get("width_pixel") != null) {
                    width = (int) subDocument.get("width_pixel");
                }
                if (subDocument.get("height_pixel") != null) {
                    height = (int) subDocument.get("height_pixel");
                }
                postId = initialDocument.getId();
                // date is taken from the "$date" entry of modified_date; without that field, date
                // stays 0.
                if (initialDocument.getField("modified_date") != null) {
                    createdDate = (HashMap) initialDocument.getField("modified_date");
                    if (createdDate != null) {
                        date = (Long) createdDate.get("$date");

                    }
                }
                if (subDocument.get("is_looks_triable") != null) {
                    isLookTriable = (boolean) subDocument.get("is_looks_triable");
                }

            }
            HashMap map = (HashMap) initialDocument.getField("user_profile");

            if (map != null) {
                String firstName = (String) map.get("first_name");
                String lastName = (String) map.get("last_name");
                // Upper-cases only the first character, so "anna" becomes "Anna" and the rest of
                // the name is left as given.
                if (firstName != null && firstName.length() > 0) {
                    firstName = firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
                }
                // A missing, empty or literal "null" last name becomes "". For "anna" with no last
                // name, userName is "Anna " with a trailing space.
                if (lastName != null && lastName.length() > 0 && !lastName.equalsIgnoreCase("null")) {
                    lastName = lastName.substring(0, 1).toUpperCase() + lastName.substring(1);
                } else {
                    lastName = "";
                }
                userName = firstName + " " + lastName;
                userProfileImage = (String) map.get("user_photo");

                // Comment totals are computed only inside the user_profile branch, so without
                // user_profile, comments stays "0".
                if (initialDocument.getField("comments") != null) {

                    // The raw comments field is serialized to JSON with Gson and parsed back into
                    // CommentsListModel objects.
                    commentModel = CommentsListModel.arrayCommentsListModelFromData(new Gson().toJson(initialDocument.getField("comments")));
                    HashMap repliesList = (HashMap) initialDocument.getField("replies");
                    // With no replies map the total is just the number of comments; otherwise the
                    // replies for each comment are added.
                    if (repliesList == null && commentModel != null) {
                        comments = "" + commentModel.size();

                    } else if (commentModel != null) {
                        countTotalCommentsAndReplies(repliesList);
                    }

                }

            }
        }

    }

    /**
     * Starts from the comment count and adds the size of each comment's reply list, looked up in
     * repliesList by comment id. For 3 comments where two ids map to lists of 2 and 1 replies,
     * comments becomes "6". The caller has already checked that commentModel is non-null.
     */
    private void countTotalCommentsAndReplies(HashMap repliesList) {
        int count = commentModel.size();
        for (int i = 0; i < commentModel.size(); i++) {
            ArrayList list = (ArrayList) repliesList.get(commentModel.get(i).getComment_id());
            if (list != null) {
                count = count + list.size();
            }

        }
        comments = "" + count;
    }

    public String getSubPostId() {
        return subPostId;
    }

    public long getDate() {
        return date;
    }

    /**
     * Returns hasLooks, the flag taken from the Document, not the looks field behind isLooks and
     * setLooks.
     */
    public boolean getLooks() {
        return hasLooks;
    }

    public boolean isLooks() {
        return looks;
    }

    public void setLooks(boolean looks) {
        this.looks = looks;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor. Booleans are stored as a byte, 1 for true and
     * 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeString(postImage);
        dest.writeInt(id);
        dest.writeString(userProfileImage);
        dest.writeString(userName);
        dest.writeString(description);
        dest.writeString(userId);
        dest.writeString(likes);
        dest.writeString(comments);
        dest.writeInt(height);
        dest.writeString(postId);
        dest.writeLong(date);
        dest.writeString(subPostId);
        dest.writeString(mediaType);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeString(postStatus);
        dest.writeByte((byte) (hasLooks ? 1 : 0));
        dest.writeByte((byte) (isLookTriable ? 1 : 0));
    }
}
