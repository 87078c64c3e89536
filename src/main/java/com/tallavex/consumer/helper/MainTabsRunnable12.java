/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$loadActivity$12.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable12 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable12(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable12(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$loadActivity$12(this.mainTabs);
        }
        }
