/*
 * Gson-mapped request body for a rating, made of two objects. consumer_app carries the user id,
 * registation_token, the numeric rating and its description. device_info describes the phone.
 * @SerializedName ties each camelCase field to its snake_case JSON key, so renaming a Java field
 * leaves the wire format alone, but editing an annotation changes it. Instances can be built with
 * setters and serialized, or parsed with the objectFromData factories, each of which creates its
 * own Gson.
 */
package com.tallavex.virtualmakeovertool.models.ratingservice;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RatingServiceHelper {
    @SerializedName("consumer_app")
    private ConsumerAppBean consumerApp;
    @SerializedName("device_info")
    private DeviceInfoBean deviceInfo;

    /**
     * Parses a full rating JSON object. Unknown keys are ignored, and the nested objects become
     * the beans below.
     */
    public static RatingServiceHelper objectFromData(String str) {
        return new Gson().fromJson(str, RatingServiceHelper.class);
    }

    public ConsumerAppBean getConsumerApp() {
        return consumerApp;
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setConsumerApp(ConsumerAppBean consumerApp) {
        this.consumerApp = consumerApp;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public static class ConsumerAppBean {
        @SerializedName("user_id")
        private String userId;
        /**
         * The key is spelled "registation_token" and must match the server exactly; the getter and
         * setter keep the same spelling.
         */
        @SerializedName("registation_token")
        private String registationToken;
        /**
         * Because the field is a primitive int, a missing rating key leaves it at 0.
         */
        @SerializedName("rating")
        private int rating;
        @SerializedName("rating_description")
        private String ratingDescription;

        public static ConsumerAppBean objectFromData(String str) {
            return new Gson().fromJson(str, ConsumerAppBean.class);
        }

        public String getUserId() {
            return userId;
        }

        public String getRegistationToken() {
            return registationToken;
        }

        public int getRating() {
            return rating;
        }

        public String getRatingDescription() {
            return ratingDescription;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRegistationToken(String registationToken) {
            this.registationToken = registationToken;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setRatingDescription(String ratingDescription) {
            this.ratingDescription = ratingDescription;
        }
    }

    /**
     * Declared separately inside each request class. This DeviceInfoBean is therefore a different
     * type from the ones nested in RegisterToken and RegisterTokenArtist, even though the JSON
     * keys are the same.
     */
    public static class DeviceInfoBean {
        @SerializedName("brand")
        private String brand;
        @SerializedName("product")
        private String product;
        @SerializedName("unique_identifier")
        private String uniqueIdentifier;
        @SerializedName("model")
        private String model;
        @SerializedName("device")
        private String device;
        /**
         * The Java field is named version, but it maps to the os_version key.
         */
        @SerializedName("os_version")
        private String version;
        @SerializedName("manufacturer")
        private String manufacturer;
        @SerializedName("os")
        private String os;

        public static DeviceInfoBean objectFromData(String str) {
            return new Gson().fromJson(str, DeviceInfoBean.class);
        }

        public String getBrand() {
            return brand;
        }

        public String getProduct() {
            return product;
        }

        public String getUniqueIdentifier() {
            return uniqueIdentifier;
        }

        public String getModel() {
            return model;
        }

        public String getDevice() {
            return device;
        }

        public String getVersion() {
            return version;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getOs() {
            return os;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setOs(String os) {
            this.os = os;
        }
    }
}
