/*
 * Gson-mapped payload describing a comment: its text, post and user ids, a comment id and attached
 * media. Static helpers parse a JSON array string into a list of comments or of media entries.
 * Gson fills fields by matching JSON keys to field names, so renaming a field silently drops that
 * key.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddCommentModel {
        private String comment;
        private String postId;
        private String userId;
        private String commentId;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

        private List<MediaBean> media;

        /**
         * Parses a JSON array of comment objects. Keys missing from an element leave their field
         * null, and a null input string returns null.
         */
        public static List<AddCommentModel> arrayAddCommentModelFromData(String str) {

            Type listType = new TypeToken<ArrayList<AddCommentModel>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getComment() {
            return comment;
        }

        public List<MediaBean> getMedia() {
            return media;
        }

        public String getPostId() {
            return postId;
        }

        public String getUserId() {
            return userId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setMedia(List<MediaBean> media) {
            this.media = media;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * One attached media item. Unlike the media type in CommentsListModel, its pixel sizes are
         * ints, so a missing key reads as 0.
         */
        public static class MediaBean {

            private String content_url;
            private int height_pixel;
            private String media_type;
            private int width_pixel;

            /**
             * Same array parsing as the outer helper, but for media entries alone; a new Gson is
             * built on each call.
             */
            public static List<MediaBean> arrayMediaBeanFromData(String str) {

                        Type listType = new TypeToken<ArrayList<MediaBean>>(){}.getType();

                        return new Gson().fromJson(str, listType);
                    }

            public String getContent_url() {
                return content_url;
            }

            public int getHeight_pixel() {
                return height_pixel;
            }

            public String getMedia_type() {
                return media_type;
            }

            public int getWidth_pixel() {
                return width_pixel;
            }

            public void setContent_url(String content_url) {
                this.content_url = content_url;
            }

            public void setHeight_pixel(int height_pixel) {
                this.height_pixel = height_pixel;
            }

            public void setMedia_type(String media_type) {
                this.media_type = media_type;
            }

            public void setWidth_pixel(int width_pixel) {
                this.width_pixel = width_pixel;
            }
        }
    }
