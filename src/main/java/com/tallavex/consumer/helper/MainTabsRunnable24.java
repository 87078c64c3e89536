/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$pushCoverBlockLayout$25.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable24 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable24(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable24(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$pushCoverBlockLayout$25(this.mainTabs);
        }
        }
