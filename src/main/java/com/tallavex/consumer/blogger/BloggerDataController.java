/*
 * Keeps shared state in one instance created when the class loads, so separate callers can pass
 * values to each other through getInstance. It holds the current user id, paging counters, a
 * location as two strings, a selected post and position, and lists of trending items, vendors,
 * followers and notifications. Values are only held in fields: nothing is saved elsewhere and no
 * access is synchronized. isDocumentPresent checks whether a notification with the same activity
 * id already sits in the stored notifications list. Either side of that comparison may be a
 * Document or a NotificationItem.ResultBean.
 */
package com.tallavex.consumer.blogger;

import com.tallavex.consumer.model.Data;
import com.tallavex.consumer.model.NotificationItem;
import com.tallavex.consumer.model.searchpostbyhashtag.SearchPostHashtag;
import com.tallavex.consumer.pojo.Datum;
import com.tallavex.virtualmakeovertool.models.FacebookFriendsModel;
import com.tallavex.virtualmakeovertool.models.LookModel;

import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

public class BloggerDataController {

    /**
     * Built when the class loads; the private constructor keeps it the only instance.
     */
    private static BloggerDataController ourInstance = new BloggerDataController();
    private String currentUserID;
    private int totalNumberOfPages;
    private String lat;
    private String log;
    private String postId;
    private String currentAddress;
    private int position;
    private String thumbnailPath;
    private String lookType;
    private Document dataItem;
    private SearchPostHashtag hashTagData;
    private Data dataForTrendingFullView;
    /**
     * List getters return the stored list itself, so one caller's additions or removals are seen
     * by every other caller.
     */
    private List<Datum> trendingDataList = new ArrayList<>();
    private ArrayList<com.tallavex.consumer.Trending.vendorlistpojo.Data> vendorDetails = new ArrayList<>();
    private LookModel featuredData;
    private int nextPage;
    /**
     * Has no setter; callers fill it through the list getListOfFollowers returns.
     */
    private ArrayList<FacebookFriendsModel.ResultBean> listOfFollowers = new ArrayList<>();
    private ArrayList<Object> notificationsList = new ArrayList<>();
    private long lastTimeShown = 0;
    private String referrerString = null;

    private BloggerDataController() {

    }

    public static BloggerDataController getInstance() {
        return ourInstance;
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    public void setCurrentUserID(String currentUserID) {
        this.currentUserID = currentUserID;
    }

    public int getTotalNumberOfPages() {
        return totalNumberOfPages;
    }

    public void setTotalNumberOfPages(int totalNumberOfPages) {
        this.totalNumberOfPages = totalNumberOfPages;
    }

    public List<Datum> getTrendingDataList() {
        return trendingDataList;
    }

    /**
     * Storing null here makes getTrendingDataList return null instead of the initial empty list.
     */
    public void setTrendingDataList(List<Datum> trendingDataList) {
        this.trendingDataList = trendingDataList;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Document getDataItem() {
        return dataItem;
    }

    public void setDataItem(Document dataItem) {
        this.dataItem = dataItem;
    }

    public String getLat() {
        return this.lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLog() {
        return this.log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public ArrayList<com.tallavex.consumer.Trending.vendorlistpojo.Data> getVendorDetails() {
        return vendorDetails;
    }

    public void setVendorDetails(ArrayList<com.tallavex.consumer.Trending.vendorlistpojo.Data> vendorDetails) {
        this.vendorDetails = vendorDetails;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public Data getDataForTrendingFullView() {
        return dataForTrendingFullView;
    }

    public void setDataForTrendingFullView(Data dataForTrendingFullView) {
        this.dataForTrendingFullView = dataForTrendingFullView;
    }

    public SearchPostHashtag getHashTagData() {
        return hashTagData;
    }

    public void setHashTagData(SearchPostHashtag hashTagData) {
        this.hashTagData = hashTagData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLookType() {
        return lookType;
    }

    public void setLookType(String lookType) {
        this.lookType = lookType;
    }

    public LookModel getFeaturedData() {
        return featuredData;
    }

    public void setFeaturedData(LookModel featuredData) {
        this.featuredData = featuredData;
    }

    public ArrayList<FacebookFriendsModel.ResultBean> getListOfFollowers() {
        return listOfFollowers;
    }

    public ArrayList<Object> getNotificationsList() {
        return notificationsList;
    }

    /**
     * A null list here makes isDocumentPresent throw NullPointerException when it starts
     * iterating.
     */
    public void setNotificationsList(ArrayList<Object> notificationsList) {
        this.notificationsList = notificationsList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * An argument that is not a Document is cast to NotificationItem.ResultBean, so any other type
     * throws ClassCastException, as does a Document whose "activity_id" field is not a String. An
     * empty list, or an argument with a null activity id, returns false, since equals never
     * matches null.
     */
    public boolean isDocumentPresent(Object document) {
        String activitId;
        if (document instanceof Document) {
            activitId = (String) ((Document) document).getField("activity_id");
        } else {
            activitId = ((NotificationItem.ResultBean) document).getActivity_id();
        }
        boolean isPresent = false;

        for (Object item : getNotificationsList()) {
            String activityId_ = null;

            // An item of another type, or one without an activity id, leaves activityId_ null and
            // is skipped.
            if (item instanceof Document) {
                activityId_ = (String) ((Document) item).getField("activity_id");
            } else if (item instanceof NotificationItem.ResultBean) {
                activityId_ = ((NotificationItem.ResultBean) item).getActivity_id();
            }


            // Stops at the first entry with an equal id; when nothing matches, the result stays
            // false.
            if (activityId_ != null && activityId_.equals(activitId)) {
                isPresent = true;
                break;
            } else {
                isPresent = false;
            }
        }

        return isPresent;
    }

    public long getLastTimeShown() {
        return lastTimeShown;
    }

    public void setLastTimeShown(long lastTimeShown) {
        this.lastTimeShown = lastTimeShown;
    }

    public String getReferrerString() {
        return referrerString;
    }

    public void setReferrerString(String referrerString) {
        this.referrerString = referrerString;
    }
}
