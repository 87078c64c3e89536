/*
 * On a click, hides the camera_tooltip view in MainTabs, then calls MainTabs.openImageChooser with
 * false.
 */
package com.tallavex.consumer.helper;

import android.view.View;

import com.tallavex.R;

class MainTabsCameraTooltipListener implements View.OnClickListener{

final MainTabs mainTabs;

MainTabsCameraTooltipListener(MainTabs mainTabs){
        this.mainTabs=mainTabs;
        }

@Override
public void onClick(View v){
        mainTabs.findViewById(R.id.camera_tooltip).setVisibility(View.GONE);
        mainTabs.openImageChooser(false);
        }

}
