/*
 * View click handler that keeps a MainTabs reference. Each click passes that MainTabs and the
 * clicked view to MainTabs._lambda$null$0. create returns a new instance every call.
 */
package com.tallavex.consumer.helper;

import android.view.View;

    final class MainTabsOnClickListener26 implements View.OnClickListener{
        private final MainTabs mainTabs;

        private MainTabsOnClickListener26(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static View.OnClickListener create(MainTabs mainTabs){
        return new MainTabsOnClickListener26(mainTabs);}

        @Override
        public void onClick(View view){
        MainTabs._lambda$null$0(this.mainTabs,view);
        }
        }
