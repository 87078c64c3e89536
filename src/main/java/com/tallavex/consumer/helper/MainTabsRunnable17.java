/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$onBackPressed$18.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable17 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable17(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable17(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$onBackPressed$18(this.mainTabs);
        }
        }
