/*
 * Plain data holder for one post record, shaped for Gson to map to and from JSON. Under Gson's
 * default naming, each field's name is its JSON key, unless @SerializedName gives one. A post
 * nests an array of Sub_post items and a list of LookModel.LooksBean entries, so one JSON object
 * fills the whole tree in a single pass. The getters and setters only read or replace a field,
 * with no checks, so they can be called in any order.
 */
package com.tallavex.virtualmakeovertool.models.createpost;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.LookModel;

import java.util.ArrayList;
import java.util.List;

public class CreatePost {

    /**
     * A primitive boolean, so a JSON object without this key leaves it false, while every String
     * and array field left out stays null.
     */
    private boolean is_deleted;
    /**
     * Trending state is kept as a String, not a boolean, so callers compare it as text.
     */
    private String in_trending;
    private String random_no_for_gen_trending_img;
    private String post_status;
    /**
     * Both _id and id are kept, under separate JSON keys, and nothing here keeps them in step.
     */
    private String _id;
    private String user_id;
    private String type;
    /**
     * The array getters and setters hand over the same array reference, so a caller that changes
     * an element changes this post too.
     */
    private String[] hashtags;
    private String category_id;
    private String product_id;
    private String service_id;
    private String vendor_id;
    private String partner_id;
    private String created_date;
    private String id;
    private String edited;
    private String status;
    private String[] likes;
    private String[] comments;
    /**
     * Holds the post's items, each a Sub_post with its own media, size and looks.
     */
    private Sub_post[] sub_post;
    private String where_posted;

    public String getCategory_id() {
        return category_id;
    }

    public String[] getComments() {
        return comments;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getEdited() {
        return edited;
    }

    /**
     * This field is declared near the end of the class; in Java, field order does not matter to
     * methods that use it.
     */
    public String[] getGender_for_partner_suggestions() {
        return gender_for_partner_suggestions;
    }

    public String[] getHashtags() {
        return hashtags;
    }

    public String getId() {
        return id;
    }

    public String getIn_trending() {
        return in_trending;
    }

    /**
     * This returns the primitive flag, so it reads false both when the key was false and when it
     * was absent.
     */
    public boolean getIs_deleted() {
        return is_deleted;
    }

    public String[] getLikes() {
        return likes;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this post.
     */
    public List<LookModel.LooksBean> getLooks() {
        return looks;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPost_status() {
        return post_status;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getRandom_no_for_gen_trending_img() {
        return random_no_for_gen_trending_img;
    }

    public String getService_id() {
        return service_id;
    }

    public String getStatus() {
        return status;
    }

    public Sub_post[] getSub_post() {
        return sub_post;
    }

    public String[] getTags_for_partner_suggestions() {
        return tags_for_partner_suggestions;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public String getWhere_posted() {
        return where_posted;
    }

    public String get_id() {
        return _id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setComments(String[] comments) {
        this.comments = comments;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setGender_for_partner_suggestions(String[] gender_for_partner_suggestions) {
        this.gender_for_partner_suggestions = gender_for_partner_suggestions;
    }

    public void setHashtags(String[] hashtags) {
        this.hashtags = hashtags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn_trending(String in_trending) {
        this.in_trending = in_trending;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLikes(String[] likes) {
        this.likes = likes;
    }

    public void setLooks(List<LookModel.LooksBean> looks) {
        this.looks = looks;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRandom_no_for_gen_trending_img(String random_no_for_gen_trending_img) {
        this.random_no_for_gen_trending_img = random_no_for_gen_trending_img;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_post(Sub_post[] sub_post) {
        this.sub_post = sub_post;
    }

    public void setTags_for_partner_suggestions(String[] tags_for_partner_suggestions) {
        this.tags_for_partner_suggestions = tags_for_partner_suggestions;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public void setWhere_posted(String where_posted) {
        this.where_posted = where_posted;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * These two suggestion arrays get no initializer, so they stay null when the JSON lacks them.
     */
    private String[] gender_for_partner_suggestions;
    private String[] tags_for_partner_suggestions;
    /**
     * The annotation names the same key as the field. The initializer gives an empty list when the
     * key is absent, because Gson builds this class through its implicit no-arg constructor. An
     * explicit JSON null still replaces it with null.
     */
    @SerializedName("looks")
    private List<LookModel.LooksBean> looks=new ArrayList<>();



}
