/*
 * Stores app settings in one private SharedPreferences file, with a getter and setter pair per key
 * for the main category order, location text, coordinates, six subcategory strings and two flags.
 * The constructor opens the file and makes a single editor that every setter reuses; each setter
 * puts one value and commits it at once. Getters read straight from the file and fall back to an
 * empty string, false, or "-1" for the coordinates.
 */
package com.tallavex.consumer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferenecManager {

    private static final String SHARED_PREF = "TALLAVEX_PREFERENCES";

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by all setters; since each setter commits right after its put, no change waits in
     * this editor for a later call.
     */
    private SharedPreferences.Editor editor;

    private static final String MAIN_CATEGORY_SEQUENCE = "MAIN_CATEGORY_SEQUENCE";
    private static final String MAIN_CATEGORY_ADAPTER = "MAIN_CATEGORY_ADAPTER";
    /**
     * Search history and current location are each a single string, so any list or structure must
     * be encoded by the caller.
     */
    private static final String LOCATION_SEARCH_HISTRY = "LOCATION_SEARCH_HISTRY";
    private static final String CURRENT_LOCATION = "CURRENT_LOCATION";

    /**
     * Coordinates are saved as strings, and their getters return "-1", not an empty string, when
     * nothing was stored.
     */
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";

    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String CATEGORY_HAIR_SUB = "CATEGORY_HAIR_SUB";
    private static final String CATEGORY_FACE_SUB = "CATEGORY_FACE_SUB";
    private static final String CATEGORY_BODY_SUB = "CATEGORY_BODY_SUB";
    private static final String CATEGORY_NAILS_SUB = "CATEGORY_NAILS_SUB";
    private static final String CATEGORY_SPA_SUB = "CATEGORY_SPA_SUB";
    private static final String CATEGORY_BODY_ART_SUB = "CATEGORY_BODY_ART_SUB";
    private static final String MAIN_CATEGORY_SEQUENCE_CHANGED = "MAIN_CATEGORY_SEQUENCE_CHANGED";

    /**
     * Android hands back one SharedPreferences object per file name within a process, so separate
     * managers see each other's commits.
     */
    public AppPreferenecManager(Context context){
        this.context = context;
        // Only this app can read the file.
        sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setMainCategorySequence(String mainCategorySequence){
        editor.putString(MAIN_CATEGORY_SEQUENCE,mainCategorySequence);
        // commit writes to storage before returning, so a getter called right after sees the new
        // value; the calling thread waits meanwhile.
        editor.commit();
    }

    public String getMainCategorySequence(){
        // Empty string when nothing was saved, for example on first launch.
        return sharedPreferences.getString(MAIN_CATEGORY_SEQUENCE,"");
    }

    public void setMainCategoryAdapter(boolean mainCategoryAdapter){
        editor.putBoolean(MAIN_CATEGORY_ADAPTER,mainCategoryAdapter);
        editor.commit();
    }

    public boolean getMainCategoryAdapter(){
        // False until setMainCategoryAdapter(true) has been committed.
        return sharedPreferences.getBoolean(MAIN_CATEGORY_ADAPTER,false);
    }

    public void setLocationSearchHistry(String locationSearchHistr){
        editor.putString(LOCATION_SEARCH_HISTRY,locationSearchHistr);
        editor.commit();
    }

    public String getCurrentLocation(){
        return sharedPreferences.getString(CURRENT_LOCATION,"");
    }

    public void setCurrentLocation(String currentLocation){
        editor.putString(CURRENT_LOCATION,currentLocation);
        editor.commit();
    }

    public String getLocationSearchHistry(){
        return sharedPreferences.getString(LOCATION_SEARCH_HISTRY,"");
    }

    public void setLatitudeSequence(String latitudeSequence){
        editor.putString(LATITUDE,latitudeSequence);
        editor.commit();
    }

    public String getLatitudeSequence(){
        // With nothing stored this returns "-1"; parsed, that gives -1.0, which is itself a valid
        // latitude, so the unset case can only be told apart by the text.
        return sharedPreferences.getString(LATITUDE,"-1");
    }


    public void setLongitudeSequence(String longitudeSequence){
        editor.putString(LONGITUDE,longitudeSequence);
        editor.commit();
    }

    public String getLongitudeSequence(){
        return sharedPreferences.getString(LONGITUDE,"-1");
    }

    /**
     * The six subcategory setters below follow one pattern: each writes its own key, so setting
     * one category never clears another.
     */
    public void setHairSubCategory(String subCategory){
        editor.putString(CATEGORY_HAIR_SUB,subCategory);
        editor.commit();
    }

    public String getHairSubCategory(){
        return sharedPreferences.getString(CATEGORY_HAIR_SUB,"");
    }

    public void setFaceSubCategory(String subCategory){
        editor.putString(CATEGORY_FACE_SUB,subCategory);
        editor.commit();
    }

    public String getFaceSubCategory(){
        return sharedPreferences.getString(CATEGORY_FACE_SUB,"");
    }

    public void setBodySubCategory(String subCategory){
        editor.putString(CATEGORY_BODY_SUB,subCategory);
        editor.commit();
    }

    public String getBodySubCategory(){
        return sharedPreferences.getString(CATEGORY_BODY_SUB,"");
    }

    public void setNailsSubCategory(String subCategory){
        editor.putString(CATEGORY_NAILS_SUB,subCategory);
        editor.commit();
    }

    public String getNailsSubCategory(){
        return sharedPreferences.getString(CATEGORY_NAILS_SUB,"");
    }

    public void setSpaSubCategory(String subCategory){
        editor.putString(CATEGORY_SPA_SUB,subCategory);
        editor.commit();
    }

    public String getSpaSubCategory(){
        return sharedPreferences.getString(CATEGORY_SPA_SUB,"");
    }

    public void setBodyArtSubCategory(String subCategory){
        editor.putString(CATEGORY_BODY_ART_SUB,subCategory);
        editor.commit();
    }

    public String getBodyArtSubCategory(){
        return sharedPreferences.getString(CATEGORY_BODY_ART_SUB,"");
    }


    /**
     * This flag is kept beside the sequence string, but setMainCategorySequence does not touch it,
     * so callers set and clear it themselves.
     */
    public void setMainCategorySequenceChanged(boolean chanaged){
        editor.putBoolean(MAIN_CATEGORY_SEQUENCE_CHANGED,chanaged);
        editor.commit();
    }

    public boolean getMainCategorySequenceChanged(){
        return sharedPreferences.getBoolean(MAIN_CATEGORY_SEQUENCE_CHANGED,false);
    }
}
