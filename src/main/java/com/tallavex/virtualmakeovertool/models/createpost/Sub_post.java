/*
 * One media item of a post, with its content URL, description, pixel size, media type, flags and
 * web content. On top of the edit form's fields, it adds look categories and a list of draft looks
 * from SaveThisLookModel. Gson maps it under the field names and annotated keys, and the accessors
 * only read or replace fields.
 */
package com.tallavex.virtualmakeovertool.models.createpost;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;
import com.tallavex.virtualmakeovertool.models.Webcontent;

import java.util.List;

public class Sub_post {

    private boolean is_cover;
    private String post_content_url;
    private String post_description;
    private String sub_post_id;
    @SerializedName("title")
    private String title;
    private int width_pixel;
    /**
     * Both sizes default to 0 when absent, so any ratio computed from them must allow for a zero
     * height.
     */
    private int height_pixel;
    @SerializedName("media_type")
    private String  media_type;
    private boolean is_looks_triable;
    /**
     * This annotation maps the JSON key "web_content" onto the differently named field webcontent.
     */
    @SerializedName("web_content")
    private Webcontent webcontent;

    /**
     * Returns the category array itself, which is null when the JSON had no look_type_category
     * key.
     */
    public String[] getLook_type_category() {
        return look_type_category;
    }

    public void setLook_type_category(String[] look_type_category) {
        this.look_type_category = look_type_category;
    }

    private String[] look_type_category;
    /**
     * Unlike CreatePost.looks, this list has no initializer, so it is null, not empty, when the
     * key is missing.
     */
    @SerializedName("sub_post_looks")
    private List<SaveThisLookModel.DraftLooksBean> sub_post_looks;

    public int getHeight_pixel() {
        return height_pixel;
    }

    public boolean getIs_cover() {
        return is_cover;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getPost_content_url() {
        return post_content_url;
    }

    public String getPost_description() {
        return post_description;
    }

    public String getSub_post_id() {
        return sub_post_id;
    }

    /**
     * Returns the stored list reference unchanged, so callers should check it for null before
     * iterating.
     */
    public List<SaveThisLookModel.DraftLooksBean> getSub_post_looks() {
        return sub_post_looks;
    }

    public String getTitle() {
        return title;
    }

    public Webcontent getWebcontent() {
        return webcontent;
    }

    public int getWidth_pixel() {
        return width_pixel;
    }

    /**
     * Named after the field, not in get... form, matching the accessor in Sub_Post_Edit.
     */
    public boolean is_looks_triable() {
        return is_looks_triable;
    }

    public void setHeight_pixel(int height_pixel) {
        this.height_pixel = height_pixel;
    }

    public void setIs_cover(boolean is_cover) {
        this.is_cover = is_cover;
    }

    public void setIs_looks_triable(boolean is_looks_triable) {
        this.is_looks_triable = is_looks_triable;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setPost_content_url(String post_content_url) {
        this.post_content_url = post_content_url;
    }

    public void setPost_description(String post_description) {
        this.post_description = post_description;
    }

    public void setSub_post_id(String sub_post_id) {
        this.sub_post_id = sub_post_id;
    }

    public void setSub_post_looks(List<SaveThisLookModel.DraftLooksBean> sub_post_looks) {
        this.sub_post_looks = sub_post_looks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebcontent(Webcontent webcontent) {
        this.webcontent = webcontent;
    }

    public void setWidth_pixel(int width_pixel) {
        this.width_pixel = width_pixel;
    }

}
