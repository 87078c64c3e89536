/*
 * Runnable that holds only a View, with no MainTabs instance. When run, it passes that view to the
 * static MainTabs._lambda$null$15.
 */
package com.tallavex.consumer.helper;

import android.view.View;

    final class MainTabsRunnable25 implements Runnable{
        private final View view;

        private MainTabsRunnable25(View view){
        this.view=view;
        }

        public static Runnable create(View view){
        return new MainTabsRunnable25(view);}

        @Override
        public void run(){
        MainTabs._lambda$null$15(this.view);
        }
        }
