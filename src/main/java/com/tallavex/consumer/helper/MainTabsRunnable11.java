/*
 * Runnable that captures a MainTabs and a Document when create is called. When run, it passes both
 * to MainTabs._lambda$loadActivity$11. The Document is held by reference, not copied.
 */
package com.tallavex.consumer.helper;

import im.delight.android.ddp.db.Document;

    final class MainTabsRunnable11 implements Runnable{
        private final MainTabs mainTabs;
        private final Document document;

        private MainTabsRunnable11(MainTabs mainTabs,Document document){
        this.mainTabs=mainTabs;
        this.document=document;
        }

        public static Runnable create(MainTabs mainTabs,Document document){
        return new MainTabsRunnable11(mainTabs,document);}

        @Override
        public void run(){
        MainTabs._lambda$loadActivity$11(this.mainTabs,this.document);
        }
        }
