/*
 * Holds one post's comment data in a process-wide singleton that getCommentDataController creates
 * on first use. The data is the comment list, the profiles and replies maps, the post id, the post
 * owner's id and a comment count. Values put in by one caller are read back by any other through
 * the same instance. The setters keep the references they are given, so the list and maps are
 * shared with the caller. Setting a new post id does not reset the other fields.
 */
package com.tallavex.consumer.helper;

import com.tallavex.virtualmakeovertool.models.CommentsListModel;

import java.util.HashMap;
import java.util.List;

public class CommentDataController {
    private static CommentDataController commentDataController;
    /**
     * Raw HashMaps with no type parameters, so callers decide the key and value types.
     */
    private HashMap profiles,replies;
    private List<CommentsListModel> commentsList;
    private String postId;
    /**
     * Starts at 0 until setTotalComments is called. It is set separately from commentsList, so it
     * need not equal that list's size.
     */
    private int totalComments;
    private String postUserId;

    private CommentDataController() {
    }

    public static CommentDataController getCommentDataController() {
        if (commentDataController == null)
            commentDataController = new CommentDataController();
        return commentDataController;
    }


    public void setProfiles(HashMap profiles) {
        this.profiles = profiles;
    }

    public HashMap getProfiles() {
        return profiles;
    }

    public void setReplies(HashMap replies) {
        this.replies = replies;
    }

    public HashMap getReplies() {
        return replies;
    }

    public void setCommentsList(List<CommentsListModel> commentsList) {
        this.commentsList = commentsList;
    }

    public List<CommentsListModel> getCommentsList() {
        return commentsList;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public int getTotalComments() {
        return this.totalComments;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getPostUserId() {
        return postUserId;
    }

}
