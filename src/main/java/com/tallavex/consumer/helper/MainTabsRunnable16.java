/*
 * Runnable that captures a MainTabs and an int position. When run, it passes both to
 * MainTabs._lambda$onPostModelClick$17. The position is fixed at create time, even if the list
 * changes before run.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable16 implements Runnable{
        private final MainTabs mainTabs;
        private final int position;

        private MainTabsRunnable16(MainTabs mainTabs,int position){
        this.mainTabs=mainTabs;
        this.position=position;
        }

        public static Runnable create(MainTabs mainTabs,int position){
        return new MainTabsRunnable16(mainTabs,position);}

        @Override
        public void run(){
        MainTabs._lambda$onPostModelClick$17(this.mainTabs,this.position);
        }
        }
