/*
 * Runnable that keeps a MainTabs reference and, each time it runs, passes it to
 * MainTabs._lambda$animatePhotoPickerBottomLook$3.
 */
package com.tallavex.consumer.helper;

    final class MainTabsRunnable3 implements Runnable{
        private final MainTabs mainTabs;

        private MainTabsRunnable3(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static Runnable create(MainTabs mainTabs){
        return new MainTabsRunnable3(mainTabs);}

        @Override
        public void run(){
        MainTabs._lambda$animatePhotoPickerBottomLook$3(this.mainTabs);
        }
        }
