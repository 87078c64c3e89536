/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$animateEditDeleteView$19.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable18 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable18(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable18(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$animateEditDeleteView$19(this.mainTabs);
        }
        }
