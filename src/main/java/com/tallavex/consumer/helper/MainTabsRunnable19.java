/*
 * Runnable that captures a MainTabs and a View when create is called. When run, it passes both to
 * MainTabs._lambda$animateEditDeleteView$20. The View is held by reference from creation to run.
 */
package com.tallavex.consumer.helper;

import android.view.View;

    final class MainTabsRunnable19 implements Runnable{
        private final MainTabs mainTabs;
        private final View view;

        private MainTabsRunnable19(MainTabs mainTabs,View view){
        this.mainTabs=mainTabs;
        this.view=view;
        }

        public static Runnable create(MainTabs mainTabs,View view){
        return new MainTabsRunnable19(mainTabs,view);}

        @Override
        public void run(){
        MainTabs._lambda$animateEditDeleteView$20(this.mainTabs,this.view);
        }
        }
