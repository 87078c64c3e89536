/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$new$1.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable1 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable1(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable1(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$new$1(this.mainTabs);
        }
        }
