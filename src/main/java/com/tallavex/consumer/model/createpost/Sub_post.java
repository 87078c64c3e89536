/*
 * Holds one sub-post of a post being created, as read and written by Gson: its media type and
 * content URL, description, title, pixel size, cover flag, try-on look data and optional web
 * content. Gson maps each field to the JSON key with the same name, apart from webcontent. The
 * accessors only read and write fields and do no checks.
 */
package com.tallavex.consumer.model.createpost;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;
import com.tallavex.virtualmakeovertool.models.Webcontent;

import java.util.List;

public  class Sub_post {
    /**
     * Its getter is named is_looks_triable() rather than getIs_…, which has no effect on JSON
     * because Gson reads the fields and not the accessors.
     */
    private boolean is_looks_triable;
    @SerializedName("sub_post_looks")
    private List<SaveThisLookModel.DraftLooksBean> sub_post_looks;
    /**
     * Stays null when the key is missing from the JSON.
     */
    private String[] look_type_category;
    @SerializedName("media_type")
    private String media_type;
    private boolean is_cover;
    private String post_content_url;
    private String post_description;
    private String sub_post_id;
    /**
     * Together with width_pixel, this is left at 0 when the key is missing, so a ratio worked out
     * from the two would divide by zero.
     */
    private int height_pixel;
    private int width_pixel;
    @SerializedName("title")
    private String title;
    /**
     * This is the only field whose JSON key differs from its field name: "web_content" maps to
     * webcontent.
     */
    @SerializedName("web_content")
    private Webcontent webcontent;

    public boolean is_looks_triable() {
        return is_looks_triable;
    }

    public void setIs_looks_triable(boolean is_looks_triable) {
        this.is_looks_triable = is_looks_triable;
    }

    public List<SaveThisLookModel.DraftLooksBean> getSub_post_looks() {
        return sub_post_looks;
    }

    public void setSub_post_looks(List<SaveThisLookModel.DraftLooksBean> sub_post_looks) {
        this.sub_post_looks = sub_post_looks;
    }

    /**
     * Returns the array itself, so any changes the caller makes to it change this sub-post.
     */
    public String[] getLook_type_category() {
        return look_type_category;
    }

    public void setLook_type_category(String[] look_type_category) {
        this.look_type_category = look_type_category;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public boolean getIs_cover() {
        return is_cover;
    }

    public void setIs_cover(boolean is_cover) {
        this.is_cover = is_cover;
    }

    public String getPost_content_url() {
        return post_content_url;
    }

    public void setPost_content_url(String post_content_url) {
        this.post_content_url = post_content_url;
    }

    public String getPost_description() {
        return post_description;
    }

    public void setPost_description(String post_description) {
        this.post_description = post_description;
    }

    public String getSub_post_id() {
        return sub_post_id;
    }

    public void setSub_post_id(String sub_post_id) {
        this.sub_post_id = sub_post_id;
    }

    public int getHeight_pixel() {
        return height_pixel;
    }

    public void setHeight_pixel(int height_pixel) {
        this.height_pixel = height_pixel;
    }

    public int getWidth_pixel() {
        return width_pixel;
    }

    public void setWidth_pixel(int width_pixel) {
        this.width_pixel = width_pixel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Webcontent getWebcontent() {
        return webcontent;
    }

    public void setWebcontent(Webcontent webcontent) {
        this.webcontent = webcontent;
    }
}
