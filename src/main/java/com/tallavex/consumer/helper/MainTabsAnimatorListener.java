/*
 * Puts views back after a MainTabs animation: the thumbnail returns to full opacity, the ImageView
 * is hidden, and MainTabs.mCurrentAnimatorEffect is cleared.
 */
package com.tallavex.consumer.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

class MainTabsAnimatorListener extends AnimatorListenerAdapter{

final MainTabs mainTabs;
final View thumbView;
final ImageView imageView;

MainTabsAnimatorListener(MainTabs mainTabs,View thumbView,ImageView imageView){
        this.mainTabs=mainTabs;
        this.thumbView=thumbView;
        this.imageView=imageView;
        }

@Override
public void onAnimationEnd(Animator animation){
        thumbView.setAlpha(1.0f);
        imageView.setVisibility(View.GONE);
        mainTabs.mCurrentAnimatorEffect=null;
        }

/**
 * Android calls onAnimationEnd after onAnimationCancel, so on a cancel these same steps run twice,
 * which changes nothing.
 */
@Override
public void onAnimationCancel(Animator animation){
        thumbView.setAlpha(1.0f);
        imageView.setVisibility(View.GONE);
        mainTabs.mCurrentAnimatorEffect=null;
        }

}
