package com.tallavex.virtualmakeovertool.models;

/**
 * The request sent, as Gson JSON, to the comment methods likesPostCommentAndReply,
 * unlikesPostCommentAndReply, deleteCommentAndReply and reportSpamCommentAndReply. A reply is
 * named by its comment id and reply id; replyId stays null (and is left out) for a comment.
 */
public class CommentLikeUnlikeModel {
    private String commentId;
    private String postId;
    private String replyId;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
