/*
 * One media item of a post in edit form. It holds the content URL, the description, pixel size,
 * media type, flags and web content. Gson maps these fields, and the accessors only read or
 * replace them.
 */
package com.tallavex.virtualmakeovertool.models.createpost;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.Webcontent;

public class Sub_Post_Edit {

    private boolean is_cover;
    private String post_content_url;
    private String post_description;
    private String sub_post_id;
    @SerializedName("title")
    private String title;
    /**
     * The width and height are ints, so an item without these keys reads as 0 by 0 rather than
     * null.
     */
    private int width_pixel;
    private int height_pixel;
    @SerializedName("media_type")
    private String  media_type;
    private boolean is_looks_triable;
    /**
     * The field name differs from its JSON key, so this annotation is what links "web_content" in
     * the payload to this field.
     */
    @SerializedName("web_content")
    private Webcontent webcontent;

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
     * This is named like the field rather than getIs_..., unlike the other boolean getter here;
     * callers must use this exact name.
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
