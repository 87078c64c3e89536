/*
 * Builds the JSON body for uploading a product: a product type, a layer count and a list of colour
 * layers, each with a hex code and an intensity. toString sends the object through Gson, so the
 * keys are the SerializedName values.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadProductModel {

    @SerializedName("product_type")
    private LookModel.LooksBean.ProductTypeBean product_type;
    @SerializedName("layers_count")
    private int layersCount;
    @SerializedName("layers")
    private List<LayersBean> layers;

    public List<LayersBean> getLayers() {
        return layers;
    }

    public int getLayersCount() {
        return layersCount;
    }

    public LookModel.LooksBean.ProductTypeBean getProduct_type() {
        return product_type;
    }

    public void setLayers(List<LayersBean> layers) {
        this.layers = layers;
    }

    public void setLayersCount(int layersCount) {
        this.layersCount = layersCount;
    }

    public void setProduct_type(LookModel.LooksBean.ProductTypeBean product_type) {
        this.product_type = product_type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * This is separate from Style.LayersBean. It carries only a hex code and an intensity object
     * and has no image or edge data.
     */
    public static class LayersBean {

        @SerializedName("hex_code")
        private String hexCode;
        @SerializedName("intensity")
        private LookModel.LooksBean.IntensityBean intensity;

        public String getHexCode() {
            return hexCode;
        }

        public LookModel.LooksBean.IntensityBean getIntensity() {
            return intensity;
        }

        public void setHexCode(String hexCode) {
            this.hexCode = hexCode;
        }

        public void setIntensity(LookModel.LooksBean.IntensityBean intensity) {
            this.intensity = intensity;
        }
    }
}
