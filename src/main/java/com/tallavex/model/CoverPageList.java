package com.tallavex.model;

import java.io.Serializable;

/**
 * One picture of the profile cover picker, as the getCoverPictures method lists them: its image
 * name under the users' folder (url) and its id. Serializable, since pages of the picker receive
 * their share of the list in a Bundle. selected is kept on this side only: it marks the user's
 * current cover.
 */
public class CoverPageList implements Serializable {
    private String url;
    private String id;
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
