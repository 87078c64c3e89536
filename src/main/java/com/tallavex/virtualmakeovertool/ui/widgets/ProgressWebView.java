package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.tallavex.virtualmakeovertool.listener.OnWebViewProgressChangeListener;

/**
 * A WebView with a thin load-progress bar along its top edge. While a page loads, each progress
 * step goes to onWebViewProgressChange and the bar shows it; at 100 the bar hides and
 * onProgressDone is called. JavaScript is on, since the browser screen reads the page through
 * evaluateJavascript.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private OnWebViewProgressChangeListener onWebViewProgressChangeListener;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    if (onWebViewProgressChangeListener != null)
                        onWebViewProgressChangeListener.onProgressDone();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    if (onWebViewProgressChangeListener != null)
                        onWebViewProgressChangeListener.onWebViewProgressChange(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setOnWebViewProgressChangeListener(OnWebViewProgressChangeListener onWebViewProgressChangeListener) {
        this.onWebViewProgressChangeListener = onWebViewProgressChangeListener;
    }
}
