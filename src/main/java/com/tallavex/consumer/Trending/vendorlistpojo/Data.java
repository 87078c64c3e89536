/*
 * Holds one vendor entry as plain fields with getters and setters, every value a String except
 * shop_images, which is a list of Shop_images. Nothing is parsed or checked here, so a field never
 * set stays null, and counts, rating and distance reach the reader as text to convert.
 */
package com.tallavex.consumer.Trending.vendorlistpojo;

import java.util.ArrayList;

public class Data {
    /**
     * The image count is kept as text and apart from the size of shop_images; nothing here keeps
     * the two in step.
     */
    private String total_images;
    private String vendor_number;

    public String getTotal_images() {
        return total_images;
    }

    public void setTotal_images(String total_images) {
        this.total_images = total_images;
    }

    public String getVendor_number() {
        return vendor_number;
    }

    public void setVendor_number(String vendor_number) {
        this.vendor_number = vendor_number;
    }

    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so a change
     * made through one is seen through the other.
     */
    private ArrayList<Shop_images> shop_images;

    private String review_count;

    private String vendor_email;

    private String services_for;

    private String vendor_image;

    /**
     * Like review_count and distance_km, this is kept as text, so numeric use needs parsing by the
     * caller, with null and non-numeric input handled there.
     */
    private String average_rating;

    private String services_type;

    private String vendor_address;

    private String distance_km;

    /**
     * A String, not a boolean, so any test of it compares text.
     */
    private String is_login;

    private String vendor_id;

    private String vendor_name;
    private String shop_calling_no;

    public ArrayList<Shop_images> getShop_images() {
        return shop_images;
    }

    public void setShop_images(ArrayList<Shop_images> shop_images) {
        this.shop_images = shop_images;
    }


    public String getReview_count() {
        return review_count;
    }

    public void setReview_count(String review_count) {
        this.review_count = review_count;
    }

    public String getVendor_email() {
        return vendor_email;
    }

    public void setVendor_email(String vendor_email) {
        this.vendor_email = vendor_email;
    }

    public String getServices_for() {
        return services_for;
    }

    public void setServices_for(String services_for) {
        this.services_for = services_for;
    }

    public String getVendor_image() {
        return vendor_image;
    }

    public void setVendor_image(String vendor_image) {
        this.vendor_image = vendor_image;
    }

    public String getAverage_rating() {
        return average_rating;
    }

    public void setAverage_rating(String average_rating) {
        this.average_rating = average_rating;
    }

    public String getServices_type() {
        return services_type;
    }

    public void setServices_type(String services_type) {
        this.services_type = services_type;
    }

    public String getVendor_address() {
        return vendor_address;
    }

    public void setVendor_address(String vendor_address) {
        this.vendor_address = vendor_address;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public void setDistance_km(String distance_km) {
        this.distance_km = distance_km;
    }

    public String getIs_login() {
        return is_login;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    /**
     * Prints every field except shop_calling_no, under the label ClassPojo; shop_images appears
     * through the list's own toString, which calls toString on each Shop_images.
     */
    @Override
    public String toString() {
        return "ClassPojo [total_images = "+total_images+", vendor_number = "+vendor_number+", shop_images = "+shop_images+", review_count = "+review_count+", vendor_email = "+vendor_email+", services_for = "+services_for+", vendor_image = "+vendor_image+", average_rating = "+average_rating+", services_type = "+services_type+", vendor_address = "+vendor_address+", distance_km = "+distance_km+", is_login = "+is_login+", vendor_id = "+vendor_id+", vendor_name = "+vendor_name+"]";
    }

    public String getShop_calling_no() {
        return shop_calling_no;
    }

    public void setShop_calling_no(String shop_calling_no) {
        this.shop_calling_no = shop_calling_no;
    }
}
