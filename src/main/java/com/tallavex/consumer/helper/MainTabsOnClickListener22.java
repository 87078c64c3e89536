/*
 * Dialog click handler that keeps a MainTabs reference. It forwards each click, with the dialog
 * and the int argument, to MainTabs._lambda$dialogDelete$23. create returns a new instance every
 * call.
 */
package com.tallavex.consumer.helper;

import android.content.DialogInterface;

    final class MainTabsOnClickListener22 implements DialogInterface.OnClickListener{
        private final MainTabs mainTabs;

        private MainTabsOnClickListener22(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static DialogInterface.OnClickListener create(MainTabs mainTabs){
        return new MainTabsOnClickListener22(mainTabs);}

        @Override
        public void onClick(DialogInterface dialogInterface,int i){
        MainTabs._lambda$dialogDelete$23(this.mainTabs,dialogInterface,i);
        }
        }
