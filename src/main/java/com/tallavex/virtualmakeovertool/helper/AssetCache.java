/*
 * Keeps downloaded images as PNG files in a ".assets" folder under the first usable external cache
 * directory, falling back to the internal cache directory. init must run before getInstance, which
 * returns null until then. prefetchAssets keeps only items whose file is missing, then
 * downloadAssets fetches them one by one on an AsyncTask and records each name in pendingDownloads
 * while it is in flight. A single result then goes to the listener. Lookups such as isAssetCached
 * and getAssetFile go by item name alone; the folder only shapes the download URL.
 */
package com.tallavex.virtualmakeovertool.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AssetCache {

    private static AssetCache instance;
    private File assetDir;
    private volatile HashSet<String> pendingDownloads = new HashSet<String>();

    private AssetCache(Context cntx) {
        File dir = findCacheDir(cntx);
        if (dir == null) {
            dir = cntx.getCacheDir();
        }
        // Construction fails with a NullPointerException naming the path when ".assets" cannot be
        // made.
        if (!setupAssetDir(dir)) {
            throw new NullPointerException("Unable to Create Caching Directory!, Requested Path = " + dir.getAbsolutePath());
        }
    }

    public static void init(Context cntx) {
        instance = new AssetCache(cntx);
    }

    private boolean setupAssetDir(File cacheDir) {
        assetDir = new File(cacheDir, ".assets");
        return ensureDirectory(assetDir);
    }

    public static AssetCache getInstance() {
        return instance;
    }

    private File findCacheDir(Context cntx) {
        // Entries can be null when a storage volume is unavailable; the first one that already is
        // a directory or can be created wins.
        File[] paths = ActivityCompat.getExternalCacheDirs(cntx);
        for (File mCacheDir : paths) {
            if (mCacheDir != null) {
                if (ensureDirectory(mCacheDir)) {
                    return mCacheDir;
                }
            }
        }
        return null;
    }

    private void downloadAssets(final  AssetItem[] items, final OnAssetDownloadListener listener) {
        new AsyncTask<Void, Void, Void>() {
            private Exception error;
            // Set true after each written file and false on a failure, which returns at once, so
            // true means every attempted item was saved. If every item was already pending,
            // nothing runs, success stays false and the listener gets onDownloadFailed with a null
            // error.
            private boolean success = false;

            @Override
            protected Void doInBackground(Void... params) {
                for (AssetItem filename : items) {
                    if (!pendingDownloads.contains(filename.name)) {
                        pendingDownloads.add(filename.name);
                        InputStream inputStream = null;
                        FileOutputStream fos = null;
                        Bitmap bmp = null;
                        try {
                            // The folder is joined straight onto the base address, so it must end
                            // with a slash; null means "products/original/". Example:
                            // AssetItem("a.png", "thumbs/") fetches thumbs/a.png.
                            inputStream = new URL("https://asset-images.example/" + (filename.folder == null ? "products/original/" : filename.folder) + filename.name).openStream();   // Download Image from URL
                            bmp = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                            if (bmp != null && ensureDirectory(assetDir)) {
                                File assetFile = new File(assetDir, filename.name);
                                // Any old file is replaced; if createNewFile still fails, the
                                // FileNotFoundException sends control to the failure path.
                                if (assetFile.exists()) assetFile.delete();
                                boolean isCreated = assetFile.createNewFile();
                                if (!isCreated) throw new FileNotFoundException("Unable to Create New File : " + assetFile.getAbsolutePath());
                                fos = new FileOutputStream(assetFile);
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);// Writing File From Bitmap
                                // Recycled right after compressing; the finally block checks
                                // isRecycled so the bitmap is not recycled twice.
                                bmp.recycle();
                                success = true;
                            } else {
                                // Thrown on purpose so an undecodable image or an unusable
                                // directory ends the batch through the same catch as I/O errors.
                                throw new NullPointerException("Bitmap is Null Here, Please Check Why Its Should not happen at all.");
                            }
                        } catch (Exception e) {
                            success = false;
                            error = e;
                            // Files written before the failure stay cached; later items are not
                            // attempted.
                            L.wtf(e);
                            // The first failure ends the whole batch
                            return null;
                        } finally {
                            // Runs on both success and failure, so a failed name can be requested
                            // again.
                            if (pendingDownloads.contains(filename.name)) {
                                pendingDownloads.remove(filename.name);
                            }
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the background loop and delivers exactly one
                // callback.
                if (success) {
                    listener.onDownloaded();
                } else {
                    listener.onDownloadFailed(error);
                }
            }
        }.execute();
    }


    private boolean ensureDirectory(File cacheDir) {
        if (!cacheDir.exists()) {
            // mkdir creates only the last level; mkdirs also creates any missing parents.
            return cacheDir.mkdir() || cacheDir.mkdirs();
        }
        // An existing path that is a plain file counts as unusable.
        return cacheDir.exists() && cacheDir.isDirectory();
    }

    private AssetItem[] filterUncached(AssetItem[] items) {
        List<AssetItem> tmpItems = new ArrayList<>();
        for (AssetItem item : items) {
            if (!isAssetCached(item)) {
                tmpItems.add(item);
            }
        }
        return tmpItems.toArray(new AssetItem[tmpItems.size()]);
    }

    /**
     * Throws instead of returning null when the file is absent, so check isAssetCached first.
     */
    public File getAssetFile(String filename) {
        File assetFile = new File(assetDir, filename);
        if (assetFile.exists()) {
            return assetFile;
        } else {
            throw new NullPointerException("Not Able to Found Asset File with the name of : " + filename + " in Folder : " + assetDir.getAbsolutePath());
        }
    }

    /**
     * Returns the live set that the download task modifies, not a copy.
     */
    public HashSet<String> getPendingDownloads() {
        return pendingDownloads;
    }

    public void prefetchAssets(@NonNull AssetItem[] items, @NonNull OnAssetDownloadListener listener) {
        AssetItem[] filenames = filterUncached(items);
        // When every item is already cached, or the array is empty, the listener is called
        // synchronously before this method returns. Example: three items with two on disk start a
        // download of just one.
        if (filenames.length <= 0) {
            listener.onDownloaded();
        } else {
            downloadAssets(filenames,listener);
        }
    }

    public boolean isAssetCached(AssetItem item) {
        return new File(assetDir, item.name).exists();
    }

    public boolean areAllCached(AssetItem[] items) {
        for (AssetItem item : items) {
            if (!isAssetCached(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * name is both the cache file name and the last URL segment; folder is optional.
     */
    public static class AssetItem {
        private String name;
        private String folder;

        public AssetItem(String name) {
            this.name = name;
        }

        public AssetItem(String name, String folder) {
            this.name = name;
            this.folder = folder;
        }
    }
}
