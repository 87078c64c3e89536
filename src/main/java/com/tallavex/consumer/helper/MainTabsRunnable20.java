/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$editDown$21.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable20 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable20(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable20(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$editDown$21(this.mainTabs);
        }
        }
