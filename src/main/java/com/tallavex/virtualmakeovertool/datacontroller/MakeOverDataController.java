/*
 * Process-wide singleton holding the state of a makeover session: the applied products that
 * UploadTask copies into a saved draft, the look being applied, the visible makeup categories,
 * lists of loaded looks and an image string. Getters return the live references and setters
 * replace them without copying, so every caller shares and can mutate the same objects.
 */
package com.tallavex.virtualmakeovertool.datacontroller;

import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;

import java.util.ArrayList;
import java.util.List;

public class MakeOverDataController {

    //Products that were already applied
    private List<SaveThisLookModel.DraftLooksBean> appliedProductsIds = new ArrayList<>();

    //The look that is actually loaded
    private LookModel look2Apply;

    //Makeup categories that are visible to the user
    private List<String> visible_product_types;

    /**
     * Each inner list is one group of looks; the constructor puts a null group at index 0.
     */
    private List<List<LookModel>> loadedLooks=new ArrayList<>();
    private String imageStringToPost;

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object directly.
     */
    private static MakeOverDataController ourInstance = new MakeOverDataController();

    private MakeOverDataController() {
        // The list therefore starts with size 1, and reading index 0 yields null rather than
        // throwing.
        loadedLooks.add(null);
    }

    public static MakeOverDataController getInstance() {

        if(ourInstance==null)
        {
            ourInstance=new MakeOverDataController();
        }

        return ourInstance;
    }

    public List<SaveThisLookModel.DraftLooksBean> getAppliedProducts() {
        return appliedProductsIds;
    }

    public String getImageStringToPost() {
        return imageStringToPost;
    }

    public List<List<LookModel>> getLoadedLooks() {
        return loadedLooks;
    }

    public LookModel getLook2Apply() {
        return look2Apply;
    }

    public List<String> getVisible_product_types() {
        return visible_product_types;
    }

    public void saveAppliedProducts(List<SaveThisLookModel.DraftLooksBean> appliedProductsIds) {
        // Stores the caller's list itself, so later changes to that list show up in the next saved
        // draft.
        this.appliedProductsIds = appliedProductsIds;
    }


    public void setImageStringToPost(String imageStringToPost) {
        this.imageStringToPost = imageStringToPost;
    }

    public void setLook2Apply(LookModel look2Apply) {
        this.look2Apply = look2Apply;
    }

    public void setVisible_product_types(List<String> visible_product_types) {
        this.visible_product_types = visible_product_types;
    }
}
