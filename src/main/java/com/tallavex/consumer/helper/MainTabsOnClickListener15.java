/*
 * View click handler that captures a MainTabs, an ImageView, a Rect, a float scale and two more
 * views when create runs. On a click it passes all six, plus the clicked view, to
 * MainTabs._lambda$zoomImageFromThumb$16.
 */
package com.tallavex.consumer.helper;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

    final class MainTabsOnClickListener15 implements View.OnClickListener{
        private final MainTabs mainTabs;
        private final ImageView imageView;
        /**
         * Only the reference is stored, so changes made to this Rect after create are seen when
         * the click arrives.
         */
        private final Rect bounds;
        /**
         * Copied as a float at creation, so later changes to the caller's variable do not reach
         * this handler.
         */
        private final float scale;
        private final View firstView;
        private final View secondView;

        private MainTabsOnClickListener15(MainTabs mainTabs,ImageView imageView,Rect bounds,float scale,View firstView,View secondView){
        this.mainTabs=mainTabs;
        this.imageView=imageView;
        this.bounds=bounds;
        this.scale=scale;
        this.firstView=firstView;
        this.secondView=secondView;
        }

        public static View.OnClickListener create(MainTabs mainTabs,ImageView imageView,Rect bounds,float scale,View firstView,View secondView){
        return new MainTabsOnClickListener15(mainTabs,imageView,bounds,scale,firstView,secondView);}

        @Override
        public void onClick(View view){
        MainTabs._lambda$zoomImageFromThumb$16(this.mainTabs,this.imageView,this.bounds,this.scale,this.firstView,this.secondView,view);
        }
        }
