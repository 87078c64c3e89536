/*
 * Reduced post record for edits: the deletion flag, status, ids and Sub_Post_Edit items, mapped by
 * Gson with plain accessors.
 */
package com.tallavex.virtualmakeovertool.models.createpost;

public class CreatePostEdit  {

    private boolean is_deleted;
    private String post_status;
    private String _id;
    private String user_id;
    /**
     * Uses Sub_Post_Edit rather than Sub_post, so items here carry no look lists or look
     * categories.
     */
    private Sub_Post_Edit[] sub_post;

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public String getPost_status() {
        return post_status;
    }

    public Sub_Post_Edit[] getSub_post() {
        return sub_post;
    }

    public String getUser_id() {
        return user_id;
    }

    public String get_id() {
        return _id;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public void setSub_post(Sub_Post_Edit[] sub_post) {
        this.sub_post = sub_post;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
