/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$animateShareThisLookView$5.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable5 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable5(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable5(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$animateShareThisLookView$5(this.mainTabs);
        }
        }
