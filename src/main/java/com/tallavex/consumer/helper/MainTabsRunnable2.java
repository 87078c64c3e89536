/*
 * Rating listener, not a Runnable despite the class name. It captures a MainTabs, a Dialog and an
 * ImageView when create is called. Each time the RatingBar reports a change, it passes those three
 * plus the new float rating to MainTabs._lambda$showRatingDialog$2.
 */
package com.tallavex.consumer.helper;

import android.app.Dialog;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.ui.widgets.RatingBar;

    final class MainTabsRunnable2 implements RatingBar.OnRatingChangeListener{
        private final MainTabs mainTabs;
        private final Dialog dialog;
        private final ImageView imageView;

        private MainTabsRunnable2(MainTabs mainTabs,Dialog dialog,ImageView imageView){
        this.mainTabs=mainTabs;
        this.dialog=dialog;
        this.imageView=imageView;
        }

        public static RatingBar.OnRatingChangeListener create(MainTabs mainTabs,Dialog dialog,ImageView imageView){
        return new MainTabsRunnable2(mainTabs,dialog,imageView);}

        @Override
        public void onRatingChange(float f){
        MainTabs._lambda$showRatingDialog$2(this.mainTabs,this.dialog,this.imageView,f);
        }
        }
