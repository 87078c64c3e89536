/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$loadCameraActivity$10.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable10 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable10(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable10(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$loadCameraActivity$10(this.mainTabs);
        }
        }
