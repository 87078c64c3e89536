/*
 * An in-app browser with an address bar that lets the user load a page and then post it. Typed
 * text is turned into a URL or a Google search and loaded into the ProgressWebView. The
 * WebViewClient and the progress callbacks keep the shared urlString field and the address bar on
 * the current page, and they turn the post button off and on. On post, a YouTube video page is
 * looked up through the YouTube Data API with Retrofit and then opens PostScreenActivity or a
 * login prompt. Any other page has its markup read through JavaScript and parsed with Jsoup for
 * image URLs, which go to UrlImageListActivity. Posting goes ahead only while a Meteor singleton
 * exists and is connected.
 */
package com.tallavex.consumer.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.UrlImageListAdapter;
import com.tallavex.virtualmakeovertool.apis.YoutubeApi;
import com.tallavex.virtualmakeovertool.listener.OnWebViewProgressChangeListener;
import com.tallavex.virtualmakeovertool.models.YouTubeDescriptionModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ProgressWebView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.Meteor;
import im.delight.android.ddp.MeteorSingleton;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadingUrlActivity extends AppCompatActivity implements View.OnClickListener, OnWebViewProgressChangeListener {

    /**
     * Request code used for both child screens; onActivityResult closes this activity when either
     * returns RESULT_OK.
     */
    private static final int CLOSE_AFTER_POST = 11;
    private ProgressWebView webView;
    /**
     * Holds either the current page URL or the text being typed. The text watcher, the key and
     * editor handlers, the WebViewClient callbacks and progress changes all write it, so it holds
     * whichever update came last.
     */
    private String urlString;
    private EditText addressBar;
    private View postButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // String.valueOf turns a missing "url" extra into the text "null", so contains cannot
        // throw. The keyboard stays hidden in browse-only mode and for YouTube URLs.
        if(getIntent().getBooleanExtra("browseOnly", false)
                || String.valueOf(getIntent().getStringExtra("url")).contains("youtube.com"))
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_url);
        Utility.hideForcefullyKeyboard(this);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        urlString = getIntent().getStringExtra("url");
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new MyBrowser());
        webView.setOnWebViewProgressChangeListener(this);

        addressBar = (EditText) findViewById(R.id.url_text);
        if(getIntent().getBooleanExtra("browseOnly", false)) {
            // Focus is requested 400 ms later, after the rest of onCreate, including the
            // browse-only block that disables the address bar, has run.
            new Handler().postDelayed(()->{
                addressBar.setFocusable(true);
                addressBar.requestFocus();
            },400);
        }else{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getPrimaryClip() != null) {
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                String copiedText = clipText != null ? clipText.toString() : "";
                if (Patterns.WEB_URL.matcher(copiedText).matches() &&
                        (urlString == null || !urlString.contains("youtube.com"))) {
                    addressBar.setText(copiedText);
                    urlString = copiedText;
                }
            }
        }

        addressBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing enables the post button in blue, and clearing the text disables it in
                // grey, only when the intent carried an empty "url" extra. For other intents the
                // watcher only updates urlString.
                if (getIntent() != null && getIntent().hasExtra("url")) {
                    if (getIntent().getStringExtra("url").equals("")) {
                        if (s.toString().length() > 0) {
                            postButton.setEnabled(true);
                            ((TextView) postButton).setTextColor(Color.parseColor("#2196f3"));
                        } else {
                            postButton.setEnabled(false);
                            ((TextView) postButton).setTextColor(Color.parseColor("#b0b0b0"));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the text into urlString, including the setText calls made by
                // the WebViewClient and the progress callback.
                urlString = s.toString();
            }
        });

        addressBar.setOnKeyListener((v, keyCode, event) -> {
            // Hardware Enter is handled on key down only, so the key-up event of the same press is
            // not consumed here.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(urlString != null)
                        urlString = urlString.trim();
                    if (urlString != null && urlString.trim().length() > 0 && Patterns.WEB_URL.matcher(urlString).matches()) {
                        if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                            urlString = urlString.startsWith("http://") ? urlString : "http://" + urlString;
                    } else if (urlString != null && urlString.length() > 0) {
                        urlString = "https://www.google.com/search?q=" + Uri.encode(urlString);
                    } else
                        urlString = null;
                    webView.loadUrl(urlString != null ? urlString : webView.getUrl());
                    Utility.hideForcefullyKeyboard(LoadingUrlActivity.this);
                    return true;
                }
            }
            return false;
        });

        // Uses the same rules as the key listener for Done, Go and Next, and for an action id
        // equal to KEYCODE_ENTER's value. Returning true consumes the action.
        addressBar.setOnEditorActionListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_ACTION_GO
                    || keyCode == EditorInfo.IME_ACTION_NEXT) {
                if(urlString != null)
                    urlString = urlString.trim();
                if (urlString != null && urlString.trim().length() > 0 && Patterns.WEB_URL.matcher(urlString).matches()) {
                    if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                        urlString = urlString.startsWith("http://") ? urlString : "http://" + urlString;
                } else if (urlString != null && urlString.length() > 0) {
                    urlString = "https://www.google.com/search?q=" + Uri.encode(urlString);
                } else
                    urlString = null;
                webView.loadUrl(urlString != null ? urlString : webView.getUrl());
                Utility.hideForcefullyKeyboard(LoadingUrlActivity.this);
                return true;
            }
            return false;
        });
        // The starting URL only gets the scheme prefix. Plain text is not turned into a search
        // here, and a null or empty URL loads nothing.
        if(urlString != null)
            urlString = urlString.trim();
        if (urlString != null && Patterns.WEB_URL.matcher(urlString).matches() && urlString.trim().length() > 0 && !urlString.startsWith("http://") && !urlString.startsWith("https://"))
            urlString = urlString.startsWith("http://") ? urlString : "http://" + urlString;
        if(urlString != null && urlString.length() > 0)
            webView.loadUrl(urlString);
        findViewById(R.id.reload).setOnClickListener(this);
        postButton = findViewById(R.id.post);
        // Browse-only mode hides the post and reload buttons and locks the address bar, leaving
        // only navigation.
        if(getIntent().getBooleanExtra("browseOnly", false)) {
            postButton.setVisibility(View.GONE);
            findViewById(R.id.reload).setVisibility(View.GONE);
            ((ViewGroup)addressBar.getParent()).setBackgroundColor(Color.TRANSPARENT);
            addressBar.setEnabled(false);
            addressBar.clearFocus();
        }
        postButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView history first. Only when there is no more history does
        // the activity close, with the slide-down animation.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

    // Reads the "v" query parameter of a fixed sample video URL
    public static String exTractYtIDByURLMethod() {
        // The query is split on & and the first parameter starting with "v=" (any case) is
        // returned without those two characters. For example, "feature=youtu.be&v=X" gives "X".
        // The result is null when no such parameter exists or the URL is malformed.
        String videoId = null;
        try {
            URL url = new URL("https://m.youtube.com/watch?feature=youtu.be&v=KcH-bH8AqCE");
            String[] queryStrings = url.getQuery().split("&");
            for (String queryString : queryStrings) {
                if (queryString.toLowerCase().startsWith("v=")) {
                    return queryString.substring(2, queryString.length());
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return videoId;
    }

    /**
     * Login prompt shown for a video post when the user is not logged in. Login hands the prepared
     * bundle on to the login screen, and Cancel only dismisses the dialog.
     */
    private void showAlert(String msg,Bundle b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton("Login", (dialog, id) -> showLoginPage(this,b));
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The intent is built from the action string held in the IntentFilter. It carries youtube=true
     * and the post bundle under "info", and the toast is shown after the screen starts.
     */
    private void showLoginPage(Context context,Bundle bundle) {
        final IntentFilter intentFilter = new IntentFilter("com.tallavex.consumer.Login2.MobileRegistrationTwo");
        Intent intent = new Intent(intentFilter.getAction(0));
        intent.putExtra("youtube",true);
        intent.putExtra("info",bundle);
        context.startActivity(intent);
        Utility.showToast(context.getApplicationContext(),"Please Login First");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                webView.reload();
                break;
            case R.id.btn_cancel:
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                finish();
                break;
            case R.id.post:
                // Post needs the current page URL to parse as a java.net.URL. When the Meteor
                // singleton is missing or disconnected, nothing happens and no message is shown.
                if (webView.getUrl() != null) {
                    URL urlcheck = null;
                    try {
                        urlcheck = new URL(webView.getUrl());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    if (urlcheck == null) {
                        Toast.makeText(getApplicationContext(), "Unable to process this URL. Please try another one", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (MeteorSingleton.hasInstance()) {
                        Meteor mMeteor = MeteorSingleton.getInstance();
                        if (mMeteor.isConnected()) {
                            // A youtube.com host only counts as a video when extractYTId finds a
                            // marker. getData then fills the empty bundle in the background.
                            if (urlcheck.getHost().contains("youtube.com")) {
                                if (isCurrentUrlIsYVideo(webView.getUrl())) {
                                    String videoid = extractYTId(webView.getUrl());
                                    Bundle bundle = new Bundle();
                                    getData(videoid, bundle, MeteorSingleton.getInstance().isLoggedIn());
                                } else {
                                    Utility.showToast(this, " nothing to post ");
                                }
                            } else {
                                // Any other host: the dialog stays up until the JavaScript
                                // callback has collected the images.
                                ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading, Please Wait...");
                                // The page markup is percent-encoded by encodeURIComponent in the page and
                                // decoded again with URLDecoder before Jsoup parses it.
                                webView.evaluateJavascript("(function(){return encodeURIComponent(window.document.head.outerHTML+window.document.body.outerHTML)})();",
                                        html -> {
                                            // The callback runs later on the UI thread and does
                                            // nothing when the WebView no longer reports a URL.
                                            if (webView != null && webView.getUrl() != null) {
                                                // evaluateJavascript returns the result as a JSON
                                                // string, so the percent-encoded markup arrives in
                                                // quotes. encodeURIComponent leaves no characters
                                                // that would need JSON escapes.
                                                Document document = Jsoup.parse(URLDecoder.decode(html));
                                                Elements description = document.select("meta[name=description]");

                                                HashSet<String> urls = new HashSet<>();
                                                for (Element element : document.getElementsByTag("img")) {
                                                    String url = element.attr("src");
                                                    try {
                                                        URL urlURL = new URL(webView.getUrl());
                                                        if (url.startsWith("//")) {
                                                            urls.add(urlURL.getProtocol() + ":" + url);
                                                        } else if (url.startsWith("/")) {
                                                            urls.add(urlURL.getProtocol() + "://" + urlURL.getHost() + url);
                                                        } else if (url.startsWith("http")) {
                                                            urls.add(url);
                                                        }
                                                    } catch (MalformedURLException e) {
                                                        L.wtf(e);
                                                    }
                                                }
                                                // The list order follows HashSet iteration, not the
                                                // order of the images on the page.
                                                if (!urls.isEmpty()) {
                                                    Intent intent = new Intent(this, UrlImageListActivity.class);
                                                    intent.putExtra("url", webView.getUrl());
                                                    intent.putStringArrayListExtra("list", new ArrayList<>(urls));
                                                    intent.putExtra("title", webView.getTitle());
                                                    // The description is the content of the first meta
                                                    // description tag, or an empty string when the page
                                                    // has none.
                                                    intent.putExtra("desc", description.attr("content"));
                                                    startActivityForResult(intent, CLOSE_AFTER_POST);
                                                } else
                                                    Toast.makeText(getApplicationContext(), "Unable to fetch Any Image.", Toast.LENGTH_LONG).show();
                                                if (progressDialog.isShowing())
                                                    progressDialog.dismiss();
                                            }
                                        });

                            }
                        }
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Nothing to process, Please browse something.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started for CLOSE_AFTER_POST that returns RESULT_OK means the post is done, so
        // the browser closes too. Any other result keeps the browser open.
        if(requestCode == CLOSE_AFTER_POST && resultCode == Activity.RESULT_OK) {
            L.d("activity finishing");
            finish();
        }
    }

    /**
     * Exposes processHTML for JavaScript, which only logs the string it receives.
     */
    class LoadListener {
        @JavascriptInterface
        public void processHTML(String html) {
            L.d(html);
        }
    }

    /**
     * Each page callback writes the URL into urlString and the address bar. The text watcher then
     * copies the same text into urlString again.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            urlString = url;
            addressBar.setText(urlString);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.d("should OverrideUrl Loading " + url);
            urlString = url;
            addressBar.setText(urlString);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            urlString = url;
            addressBar.setText(urlString);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * The API call runs in doInBackground and the response is handled in onPostExecute on the UI
     * thread. The response is null after an IOException. loggedIn was read when post was tapped,
     * not when the response arrives.
     */
    private void getData(String videoid,Bundle bundle,boolean loggedIn) {
        new AsyncTask<Object, Object, Object>() {
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(LoadingUrlActivity.this, "", "Fetching data from Youtube, Please wait...");
            }

            @Override
            protected Object doInBackground(Object[] params) {
                Retrofit retrofit = new retrofit2.Retrofit.Builder()
                        .baseUrl("https://www.googleapis.com/youtube/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Response<YouTubeDescriptionModel> response = null;
                try {
                    response = retrofit
                            .create(YoutubeApi.class)
                            .getVideoInfo("snippet", videoid, "YOUR_YOUTUBE_API_KEY")
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Response<YouTubeDescriptionModel> response = (Response<YouTubeDescriptionModel>) o;
                // A failed call, an empty body or an empty item list only dismisses the dialog; no
                // message is shown.
                if (response != null && response.body() != null && !response.body().getItems().isEmpty()) {
                    getBundle(response.body(), videoid,bundle);
                    // When logged in, PostScreenActivity receives the filled bundle along with the
                    // flags fromWeb and is_youtube and the page domain as source. Otherwise the
                    // login alert carries the bundle on.
                    if (loggedIn && bundle != null) {
                        try {
                            String source = Utility.getDomainNameFromUrl(webView.getUrl());
                            Intent intent = new Intent(LoadingUrlActivity.this, PostScreenActivity.class);
                            intent.putExtra("fromWeb", true);
                            intent.putExtra("source", source);
                            intent.putExtra("is_youtube", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, CLOSE_AFTER_POST);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to Post, Please Try Again Later!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        showAlert(getString(R.string.login_string),bundle);
                    }
                }
            }
        }.execute();
    }

    /**
     * Reads only the first item in the response and its medium thumbnail. The title and URL are
     * read from the WebView when the response arrives, not when post was tapped.
     */
    private void getBundle(YouTubeDescriptionModel youTubeDescriptionModel, String videoId,Bundle b) {
        String img_url = youTubeDescriptionModel.getItems().get(0).getSnippet().getThumbnails().getMedium().getUrl();
        L.d("image url found " + img_url);
        b.putString("youtubeThumbnailUrl", img_url);
        b.putString("youtube_post_description",youTubeDescriptionModel.getItems().get(0).getSnippet().getDescription());
        b.putString("video_id", videoId);
        b.putString("title",webView.getTitle());
        b.putString("url",webView.getUrl());
    }

    /**
     * Destroys the WebView each time the activity finishes, whether through cancel, back or a
     * child returning RESULT_OK.
     */
    @Override
    public void finish() {
        super.finish();
        if (webView != null)
            webView.destroy();
    }

    /**
     * Returns true whenever a marker is found, even if the ID after it is empty, as in
     * "watch?v=&t=1".
     */
    private boolean isCurrentUrlIsYVideo(String urlString) {
        if (extractYTId(urlString) != null)
            return true;
        else
            return false;
    }

    @Override
    public void onWebViewProgressChange(int progress) {
        if(webView != null) {
            urlString = webView.getUrl();
            UrlImageListAdapter.lastCheckedPosition = -1;
            addressBar.setText(urlString);
            postButton.setEnabled(false);
            if(postButton.getAlpha() > 0.5f) {
                ((TextView) postButton).setTextColor(Color.BLACK);
                postButton.setAlpha(0.5f);
                L.d("onWebViewProgressChange");
            }
        }
    }

    @Override
    public void onProgressDone() {
        findViewById(R.id.post).setEnabled(true);
        postButton.setAlpha(1.0f);
        ((TextView) postButton).setTextColor(ContextCompat.getColor(this, R.color.post_url_color));
        L.d("onProgressDone");
    }
}
