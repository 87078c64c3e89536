/*
 * Sets up the application process: logging, Facebook SDK, an auto-kill helper and a shared image
 * loader are initialised before the superclass's onCreate runs. An activity-lifecycle listener
 * then logs each created activity. Debug builds route uncaught exceptions to a crash screen and
 * exit. Release builds enable Firebase Analytics and fetch Remote Config on a background task. If
 * the fetched "force_update_android_to" number exceeds this build's version code (26), the app
 * opens a force-update screen.
 */
package com.tallavex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tallavex.virtualmakeovertool.ApplicationWrapper;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.ui.activities.CrashReportActivity;
import com.tallavex.virtualmakeovertool.ui.activities.ForceUpdateActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class Tallavex extends ApplicationWrapper {
    /**
     * Assigned only in the release branch of onCreate, so it stays null in debug builds; the fetch
     * listener reads it later from a callback.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        // Log output is enabled by isDebug(), which returns false for the current version name.
        L.initLogs(isDebug());
        FacebookSdk.sdkInitialize(this);
        AutoKillHelper.initAutoKillHelper(this.getApplicationContext());
        //Initialize Universal Image Loader
        File cacheDir = new File(ContextCompat.getExternalCacheDirs(this)[0], "tallavex-image-loader-caches");
        // Max age is in seconds: 1 * 60 * 60 = 3600, so cached images expire after one hour. The
        // cache names its files by MD5 itself, as the builder ignores name and size settings once a
        // disk cache is given; no cache of this library limits both age and size.
        LimitedAgeDiskCache limitedAgeDiskCache = new LimitedAgeDiskCache(cacheDir, null, new Md5FileNameGenerator(), 1 * 60 * 60);
        // Five loader threads take tasks in FIFO order, and the memory cache gets 35% of the
        // memory available to the app. Only one decoded size per image is kept in memory. RGB_565
        // stores 2 bytes per pixel instead of 4.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(limitedAgeDiskCache)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1048576) // 100 MiB
                .threadPoolSize(5).tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSizePercentage(35)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .showImageOnLoading(R.color.grey)
                        .build())
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Runs after L and ImageLoader are initialised, so anything the superclass's onCreate does
        // already finds them ready.
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                L.d("Activity Created " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        if (isDebug()) {
            // Replaces the default handler for every thread in the process. The throwable is
            // logged, passed to CrashReportActivity under the key "Throwable" (it travels as a
            // Serializable extra), and the process then ends with status 1.
            Thread.setDefaultUncaughtExceptionHandler((thread, paramThrowable) -> {
                Log.wtf("Tallavex", paramThrowable);
                Intent intent = new Intent(getApplicationContext(), CrashReportActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Throwable.class.getSimpleName(), paramThrowable);
                startActivity(intent);
                System.exit(1);
            });
        }
        if (!isDebug()) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            // The Handler is created in onPreExecute, which runs on the thread calling execute(),
            // here the main thread in onCreate. Posts through it therefore start
            // ForceUpdateActivity on that thread.
            new AsyncTask<Void, Void, Void>() {
                private Handler handler;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    handler = new Handler();
                }

                @Override
                protected Void doInBackground(Void... params) {

                    // 3 * 60 * 60 = 10800 seconds; values fetched less than three hours ago are
                    // served from cache instead of the network.
                    long cacheExpiration = 3 * 60 * 60; // 3 hours in seconds
                    mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            try {
                                L.d("Task Success");
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();

                                String key = "force_update_android_to";
                                // A value that is not a plain integer makes parseInt throw, and
                                // the catch below logs it instead of crashing. No update screen is
                                // shown in that case.
                                int force_update_android_to = Integer.parseInt(mFirebaseRemoteConfig.getString(key));
                                // 26 equals getVersionCode(). A remote value of 27 opens
                                // ForceUpdateActivity, while 26 or lower does nothing.
                                if (force_update_android_to > 26) {
                                    //New Update Available
                                    handler.post(() -> {
                                        Intent intent = new Intent(Tallavex.this, ForceUpdateActivity.class);
                                        //cleaning previous activities available in background.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // NEW_TASK is required to start from the application
                                        // context, and CLEAR_TOP removes activities above the
                                        // target if it is already in the task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    });
                                }

                            } catch (Exception e) {
                                L.wtf(e);
                            }
                        } else {
                            L.d("Task Not Success " + task.getException());
                        }
                    });
                    // Returns at once; the fetch and its completion listener keep running
                    // asynchronously after the task finishes.
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public boolean isDebug() {
        // True only when the version name contains the letter "b"; "3.0.2" does not, so this
        // returns false and the release branch of onCreate runs.
        return "3.0.2".contains("b");
    }

    @Override
    public int getVersionCode() {
        // Compared against the remote force-update value in onCreate, so the two numbers must be
        // changed together.
        return 26;
    }

    @Override
    public String getVersionName() {
        // Also used as the string searched by isDebug().
        return "3.0.2";
    }
}
