/*
 * Gson-mapped comment record with text, ids, a timestamp, counts, edit and report flags, and a
 * list of ranges that each point at an entity. Each nested type has its own objectFromData, which
 * parses a single JSON object with a new Gson. Fields are matched to JSON keys by name, so a
 * renamed field stops receiving its value, and absent keys leave false, 0 or null.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;

import java.util.List;

public class CommentModel {

    private boolean canedit;
    private boolean canreport;
    private String comment_id;
    private int likecount;
    private List<RangesBean> ranges;
    private int spamreplycount;
    private String text;
    private String timestamp;
    private String user_id;

    /**
     * Parses one JSON object, not an array; a null string returns null. The timestamp stays a raw
     * string, with no date parsing.
     */
    public static CommentModel objectFromData(String str) {

        return new Gson().fromJson(str, CommentModel.class);
    }

    public String getComment_id() {
        return comment_id;
    }

    public int getLikecount() {
        return likecount;
    }

    public List<RangesBean> getRanges() {
        return ranges;
    }

    public int getSpamreplycount() {
        return spamreplycount;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isCanedit() {
        return canedit;
    }

    public boolean isCanreport() {
        return canreport;
    }

    public void setCanedit(boolean canedit) {
        this.canedit = canedit;
    }

    public void setCanreport(boolean canreport) {
        this.canreport = canreport;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public void setRanges(List<RangesBean> ranges) {
        this.ranges = ranges;
    }

    public void setSpamreplycount(int spamreplycount) {
        this.spamreplycount = spamreplycount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Offset and length pair tied to an entity. These are only stored; nothing here checks them
     * against the bounds of the text.
     */
    public static class RangesBean {

        private EntityBean entity;
        private int length;
        private int offset;

        public static RangesBean objectFromData(String str) {

            return new Gson().fromJson(str, RangesBean.class);
        }

        public EntityBean getEntity() {
            return entity;
        }

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public void setEntity(EntityBean entity) {
            this.entity = entity;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public static class EntityBean {

            /**
             * A numeric id here, unlike the string _id of the entity in CommentsListModel, so a
             * non-numeric JSON id fails to parse.
             */
            private long id;
            private String type;

            public static EntityBean objectFromData(String str) {

                return new Gson().fromJson(str, EntityBean.class);
            }

            public long getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
