package com.tallavex.consumer.model;

import im.delight.android.ddp.db.Document;

/**
 * One cell of a grid list, holding either a post document or an ad marker.
 */
public class GridListCellModel {
    private Document document;
    private boolean isAd;

    /**
     * isAd stays false, so this cell is a post.
     */
    public GridListCellModel(Document document){
        this.document = document;
    }

    /**
     * An ad cell carries no document, so getDocument returns null for it.
     */
    public GridListCellModel(boolean isAd){
        this.document = null;
        this.isAd = isAd;
    }

    /**
     * Returns the post document.
     * @return The document object of a post.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Sets the post document.
     * @param document The document object of a post.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Returns whether this cellModel contains an ad.
     * @return A boolean indicating whether this cellModel contains an ad.
     */
    public boolean isAd() {
        return isAd;
    }

    /**
     * Sets whether this cellModel contains an ad.
     */
    public void setAd(boolean ad) {
        isAd = ad;
    }
}
