/*
 * Runnable that holds only a View, with no MainTabs instance. When run, it passes that view to the
 * static MainTabs._lambda$editDown$22.
 */
package com.tallavex.consumer.helper;

import android.view.View;

    final class MainTabsRunnable21 implements Runnable{
        private final View view;

        private MainTabsRunnable21(View view){
        this.view=view;
        }

        public static Runnable create(View view){
        return new MainTabsRunnable21(view);}

        @Override
        public void run(){
        MainTabs._lambda$editDown$22(this.view);
        }
        }
