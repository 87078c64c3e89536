/*
 * Dialog click handler that keeps a MainTabs reference. It forwards each click, with the dialog
 * and the int argument, to MainTabs._lambda$dialogReport$13. create returns a new instance every
 * call.
 */
package com.tallavex.consumer.helper;

import android.content.DialogInterface;

    final class MainTabsOnClickListener13 implements DialogInterface.OnClickListener{
        private final MainTabs mainTabs;

        private MainTabsOnClickListener13(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static DialogInterface.OnClickListener create(MainTabs mainTabs){
        return new MainTabsOnClickListener13(mainTabs);}

        @Override
        public void onClick(DialogInterface dialogInterface,int i){
        MainTabs._lambda$dialogReport$13(this.mainTabs,dialogInterface,i);
        }
        }
