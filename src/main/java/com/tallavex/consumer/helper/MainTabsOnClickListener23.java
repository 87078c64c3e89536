/*
 * Dialog click handler with no captured state, so create always returns one shared instance. Each
 * click, with its dialog and int argument, goes to the static MainTabs._lambda$dialogDelete$24.
 */
package com.tallavex.consumer.helper;

import android.content.DialogInterface;

    final class MainTabsOnClickListener23 implements DialogInterface.OnClickListener{
        private static final MainTabsOnClickListener23 instance=new MainTabsOnClickListener23();

        private MainTabsOnClickListener23(){
        }

        public static DialogInterface.OnClickListener create(){
        return instance;
        }

        @Override
        public void onClick(DialogInterface dialogInterface,int i){
        MainTabs._lambda$dialogDelete$24(dialogInterface,i);
        }
        }
