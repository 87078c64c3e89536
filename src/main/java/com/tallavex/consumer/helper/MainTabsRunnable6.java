/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$animateShareThisLookView$6.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable6 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable6(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable6(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$animateShareThisLookView$6(this.mainTabs);
        }
        }
