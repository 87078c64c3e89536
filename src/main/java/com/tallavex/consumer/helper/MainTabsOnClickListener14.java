/*
 * Dialog click handler with no captured state, so create always returns one shared instance. Each
 * click, with its dialog and int argument, goes to the static MainTabs._lambda$dialogReport$14.
 */
package com.tallavex.consumer.helper;

import android.content.DialogInterface;

    final class MainTabsOnClickListener14 implements DialogInterface.OnClickListener{
        private static final MainTabsOnClickListener14 instance=new MainTabsOnClickListener14();

        private MainTabsOnClickListener14(){
        }

        public static DialogInterface.OnClickListener create(){
        return instance;
        }

        @Override
        public void onClick(DialogInterface dialogInterface,int i){
        MainTabs._lambda$dialogReport$14(dialogInterface,i);
        }
        }
