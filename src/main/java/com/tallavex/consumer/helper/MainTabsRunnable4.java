/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$animatePhotoPickerBottomLook$4.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable4 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable4(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable4(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$animatePhotoPickerBottomLook$4(this.mainTabs);
        }
        }
