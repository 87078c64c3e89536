/*
 * View click handler that keeps a MainTabs reference. Each click passes that MainTabs and the
 * clicked view to MainTabs._lambda$setCoverList$8. create returns a new instance every call.
 */
package com.tallavex.consumer.helper;

import android.view.View;

    final class MainTabsOnClickListener8 implements View.OnClickListener{
        private final MainTabs mainTabs;

        private MainTabsOnClickListener8(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

        public static View.OnClickListener create(MainTabs mainTabs){
        return new MainTabsOnClickListener8(mainTabs);}

        @Override
        public void onClick(View view){
        MainTabs._lambda$setCoverList$8(this.mainTabs,view);
        }
        }
