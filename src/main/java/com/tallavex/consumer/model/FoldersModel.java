package com.tallavex.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * One of a makeup artist's folders, as getMakeUpAristFolder answers them; each is a tab of the
 * artist's profile, holding the posts whose folder_id is its id.
 */
public class FoldersModel {

    @SerializedName("_id")
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders folders by name, as the tabs show them.
     */
    public static class FolderComparitor implements Comparator<FoldersModel> {
        @Override
        public int compare(FoldersModel lhs, FoldersModel rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }
}
