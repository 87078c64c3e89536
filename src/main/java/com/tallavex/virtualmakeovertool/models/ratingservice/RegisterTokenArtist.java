/*
 * The same token registration body as RegisterToken, except that the app object is serialized
 * under "makeup_artist_app" instead of "consumer_app". The Java field and nested class are still
 * named consumerApp and ConsumerAppBean, so only the annotation decides which key goes on the
 * wire. The app bean carries the registation_token plus the version code and name. device_info
 * uses the same eight keys as the other request classes.
 */
package com.tallavex.virtualmakeovertool.models.ratingservice;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RegisterTokenArtist {
    /**
     * Because the annotation sets the key, a JSON object keyed consumer_app does not fill this
     * field when parsed.
     */
    @SerializedName("makeup_artist_app")
    private ConsumerAppBean consumerApp;
    @SerializedName("device_info")
    private DeviceInfoBean deviceInfo;

    /**
     * Parses a whole artist registration object; unknown keys are ignored.
     */
    public static RegisterTokenArtist objectFromData(String str) {
        return new Gson().fromJson(str, RegisterTokenArtist.class);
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

        /**
         * Spelled "registation_token", matching the consumer-side request classes.
         */
        @SerializedName("registation_token")
        private String registationToken;
        /**
         * These two fields have no annotation, so their own names are the JSON keys.
         */
        private String app_version_code;
        private String app_version_name;

        public static ConsumerAppBean objectFromData(String str) {
            return new Gson().fromJson(str, ConsumerAppBean.class);
        }

        public String getApp_version_code() {
            return app_version_code;
        }

        public String getRegistationToken() {
            return registationToken;
        }

        public String getApp_version_name() {
            return app_version_name;
        }

        public void setRegistationToken(String registationToken) {
            this.registationToken = registationToken;
        }

        public void setApp_version_code(String app_version_code) {
            this.app_version_code = app_version_code;
        }

        public void setApp_version_name(String app_version_name) {
            this.app_version_name = app_version_name;
        }
    }

    /**
     * Its own nested type, separate from RegisterToken.DeviceInfoBean despite identical keys.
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
         * Maps to os_version, not to an app version.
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
