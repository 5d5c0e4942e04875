/*
 * Shows the configured online page in a WebView with the player and top bars hidden, hands non-web
 * links (whatsapp, mailto, intent, nielsen and other non-http schemes) to other apps, and keeps
 * its own navigation history instead of the WebView's. The WebViewClient drives everything:
 * onPageStarted shows a spinner and marks a load in progress, shouldOverrideUrlLoading records or
 * prunes history and loads http(s) links itself, and onPageFinished adds the finished page and
 * refreshes the back and forward buttons. The isLoading, isRedirect and noHistory flags are shared
 * between these callbacks and the browserBack and browserForward handlers, so the order
 * onPageStarted, override, onPageFinished matters.
 */
package de.midarel.ipv.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.LinkedList;

import de.midarel.ipv.R;
import timber.log.Timber;

public class OnlineActivity extends MainActivity {

    /**
     * Loaded when the configured online URL is empty or not a network URL.
     */
    private static final String FALLBACK_URL = "http://www.midarel.de";


	/**
	 * Visited URLs, oldest first, with each page held once (matched without its http/https
	 * scheme); revisiting a page moves it to the end. Every access is synchronized on the list
	 * itself.
	 */
	private final LinkedList<String> history = new LinkedList<>();
    private final OnlineActivity onlineActivity = this;
    private WebView webView;
    private Dialog loadingSpinner;
    /**
     * Written by setResponseCode and read by getResponseCode.
     */
    private int response = 0;
    /**
     * Kept across recreation under the "external" key in onSaveInstanceState and
     * onRestoreInstanceState; when true, onCreate opens MainActivity instead of building the
     * WebView.
     */
    private boolean externalBrowserStarted = false;
    /**
     * Set by browserBack and browserForward so the page they load is not appended to history in
     * onPageFinished, which resets it afterwards.
     */
    private boolean noHistory = false;
    /**
     * True between onPageStarted and onPageFinished; a link override arriving while it is true is
     * treated as a redirect of the page being loaded.
     */
    private boolean isLoading = false;
    /**
     * Set when an override happens during a load; onPageFinished then skips adding the finished
     * URL, and onPageStarted clears it for the next load.
     */
    private boolean isRedirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared each time the activity is created, so history lasts only as long as this
        // activity instance.
        synchronized (history) {
            history.clear();
        }

        // Use the configured online url, fall back to the default one if it is not a valid network url
        String url = FALLBACK_URL;
        String onlineUrl;

        onlineUrl = getApp().getConfig().getOnlineUrl();


        if (!TextUtils.isEmpty(onlineUrl) && URLUtil.isNetworkUrl(onlineUrl)) {
            url = onlineUrl;
        }

        if (externalBrowserStarted) {
            Intent intent = new Intent(this, MainActivity.class);
            getBaseContext().startActivity(intent);
        } else {

            // The null checks let the layout omit either bar; whichever is present is hidden.
            View playingBottomView = findViewById(R.id.playingBottom);
            View topbarView = findViewById(R.id.topbar);

            if (playingBottomView != null) {
                playingBottomView.setVisibility(View.GONE);
            }

            if (topbarView != null) {
                topbarView.setVisibility(View.GONE);
            }


            // webView is assigned only on this branch, which is why onResume and onPause check it
            // for null.
            webView = findViewById(R.id.webview);

            // get a WebView with a new WebClient that catches certain shemes
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // isRedirect is reset here so each new load counts as a normal navigation
                    // until an override marks it otherwise.
                    showSpinner();
                    Timber.d("onPageStarted URL ist %s", url);
                    isLoading = true;
                    isRedirect = false;
                }

                // Deprecated String overload; the WebResourceRequest overload below applies the
                // same rules. Prefix checks use the lowercased URL, but the intents get the URL as
                // written.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if ((url.toLowerCase().startsWith("whatsapp://"))) {
                        try {

                            // Returning true on both paths keeps the WebView from loading the
                            // whatsapp link itself; a missing handler only produces a toast.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Programm ist nicht installiert", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        return true;
                    }

                    if ((url.toLowerCase().startsWith("mailto:"))) {

                        try {
                            // ACTION_SENDTO with the mailto URI opens a mail composer; failure is
                            // only logged, and the link is still consumed.
                            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", getIntent().getAction());
                        }
                        return true;
                    }

                    // Offers nielsen links to a dial intent and reloads the current page when
                    // something resolves it; when nothing resolves, the link is consumed without a
                    // message.
                    if(url.toLowerCase().startsWith("nielsen")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                                // Reload webpage
                                view.reload();
                                return true;
                            }

                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        }

                        return true;
                    }


                    if(url.toLowerCase().startsWith("intent://")) {
                        try {
                            Timber.d("Intent-Url '%s'", url);
                            // The intent: URI is parsed into an Intent; adding CATEGORY_BROWSABLE
                            // and clearing the component and selector means only browsable
                            // activities matching its action and data can receive it, not a
                            // specific class named in the link.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);

                            } else {
                                Timber.e("no suitable activity found for url: '%s'", url);
                            }
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        } catch (URISyntaxException uex) {
                            Timber.e(uex);
                        }

                        return true;
                    }

                    // Any other scheme not starting with "http" (which also covers "https"), e.g.
                    // "tel:0123", is offered to a dial intent; if no app resolves it, a toast
                    // reports the unsupported link type.
                    if (!url.toLowerCase().startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                                return true;
                            }
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        }


                        Toast.makeText(getApplicationContext(), R.string.onlineLinktypFehler,
                                Toast.LENGTH_LONG).show();
                        Timber.e("no suitable activity found for url: '%s'", url);
                        return true;
                    }

                    // Only http(s) links reach this point; history is updated before they are
                    // loaded in this WebView.
                    checkButtons(url);

                    Timber.d("shouldOverrideUrlLoading URL ist %s", url);

                    // With no load in progress this is a user click, so the page being left
                    // (webView.getUrl()) is recorded; during a load it is a redirect, and the URL
                    // the WebView currently reports is removed from history when it differs from
                    // the target.
                    if (!isLoading) {
                        Timber.d("shouldOverrideUrlLoading.addHistory URL ist %s,  Liste ist %s", webView.getUrl(), history);

                        addHistoryUrl(webView.getUrl());
                    } else {
                        isRedirect = true;
                        if (!url.contentEquals(webView.getUrl())) {
                            // Redirect
                            Timber.d("removeHistoryUrl URL ist %s", webView.getUrl());
                            removeHistoryUrl(webView.getUrl());
                        }
                    }
                    // Loading manually and returning true keeps every http(s) navigation on this
                    // path, so the history bookkeeping above always runs.
                    view.loadUrl(url);
                    return true;
                }

                // Same rules as the String overload; url is lowercased only for the prefix checks,
                // while intents, history and loading use request.getUrl() unchanged.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString().toLowerCase();

                    if ((url.startsWith("whatsapp://"))) {
                        try {

                            Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Programm ist nicht installiert", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        return true;
                    }

                    if ((url.startsWith("mailto:"))) {

                        try {
                            startActivity(new Intent(Intent.ACTION_SENDTO, request.getUrl()));
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", getIntent().getAction());
                        }
                        return true;
                    }

                    if(url.startsWith("nielsen")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                                // Reload webpage
                                view.reload();
                                return true;
                            }

                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        }

                        return true;
                    }


                    if(url.startsWith("intent://")) {
                        try {
                            Timber.d("Intent-Url '%s'", url);
                            Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);

                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);

                            } else {
                                Timber.e("no suitable activity found for url: '%s'", request.getUrl());
                            }
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        } catch (URISyntaxException uex) {
                            Timber.e(uex);
                        }

                        return true;
                    }

                    if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                                return true;
                            }
                        } catch (ActivityNotFoundException e) {
                            Timber.e("Activity not found %s", e.getLocalizedMessage());
                        }


                        Toast.makeText(getApplicationContext(), R.string.onlineLinktypFehler,
                                Toast.LENGTH_LONG).show();
                        Timber.e("no suitable activity found for url: '%s'", request.getUrl());
                        return true;
                    }

                    checkButtons(request.getUrl().toString());

                    Timber.d("shouldOverrideUrlLoading URL ist %s", request.getUrl());

                    if (!isLoading) {
                        Timber.d("shouldOverrideUrlLoading.addHistory URL ist %s,  Liste ist %s", webView.getUrl(), history);

                        addHistoryUrl(webView.getUrl());
                    } else {
                        isRedirect = true;
                        // Compares the URL as requested, not the lowercased copy, against the
                        // WebView's current URL.
                        if (!request.getUrl().toString().contentEquals(webView.getUrl())) {
                            // Redirect
                            Timber.d("removeHistoryUrl URL ist %s", webView.getUrl());
                            removeHistoryUrl(webView.getUrl());
                        }
                    }
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Cleared first so that a following override counts as a user click again.
                    isLoading = false;
                    checkButtons(url);
                    clearSpinner();
                    // Only a plain load adds the finished URL; history navigation or a redirect
                    // does not, and noHistory is consumed here so the next load is recorded again.
                    if (!isRedirect && !noHistory) {
                        Timber.d("onPageFinished.addHistory URL ist %s,  Liste ist %s", url, history);
                        addHistoryUrl(url);

                    } else {
                        // History Navigation, no entry necessary
                        noHistory = false;
                    }

                    // Run again after the history change because addHistoryUrl may have moved url
                    // to the end. Example: history [a, b], user on b follows a link to a: b is
                    // re-added ([a, b]), then a moves to the end ([b, a]), so back points to b and
                    // forward hides.
                    checkButtons(url);
                    Timber.d("onPageFinished URL ist %s", url);
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            // We need third party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            // Compatibility mode lets an https page load some http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.loadUrl(url);
        }

        // Counted on both branches, including the one that only forwards to MainActivity.
        getApp().trackUsage("Online");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Delegates to onBackPressed rather than stepping through the page history.
     */
    public void appBack(View actionStatus) {
        onBackPressed();
    }

    /**
     * Loads the entry before the current page; noHistory keeps onPageFinished from moving it to
     * the end. The back button is only visible when hasHistoryPrevious found such an entry.
     */
    public void browserBack(View actionStatus) {
        noHistory = true;
        webView.loadUrl(getHistoryPrevious(webView.getUrl()));
    }

    /**
     * Forward counterpart of browserBack, using the entry after the current page.
     */
    public void browserForward(View actionStatus) {
        noHistory = true;
        webView.loadUrl(getHistoryNext(webView.getUrl()));
    }

    /**
     * Visibility follows where url sits in history: back shows when there is an earlier entry,
     * forward when there is a later one; INVISIBLE rather than GONE keeps their layout space.
     */
    private void checkButtons(String url) {

        ImageView gbackView = findViewById(R.id.goback);
        ImageView gforwardView = findViewById(R.id.goforward);

        if (hasHistoryPrevious(url)) {
            gbackView.setVisibility(View.VISIBLE);
        } else {
            gbackView.setVisibility(View.INVISIBLE);
        }
        if (hasHistoryNext(url)) {
            gforwardView.setVisibility(View.VISIBLE);
        } else {
            gforwardView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.onlinelayout;
    }

    private String getHistoryCanonicalUrl(final String pURL) {
        String lHistoryURL = pURL;

        if (lHistoryURL.startsWith("https://")) {
            lHistoryURL = lHistoryURL.substring(8);
        } else {
            if (lHistoryURL.startsWith("http://")) {
                lHistoryURL = lHistoryURL.substring(7);
            }
        }
        return lHistoryURL;
    }

    /**
     * Returns the index of the url in the history, comparing urls without their http/https scheme, or -1.
     */
    private int getHistoryIndexOf(final String pURL) {
        int lIndex = -1;
        final String lHistoryURL = getHistoryCanonicalUrl(pURL);

        // Callers already hold this lock; Java monitors are reentrant, so the nested block does
        // not deadlock. The first match wins.
        synchronized (history) {
            for (int i = 0; i < history.size(); i++) {
                final String lCanonReference = getHistoryCanonicalUrl(history.get(i));
                if (lCanonReference.equals(lHistoryURL)) {
                    return i;
                }
            }
        }
        return lIndex;
    }

    /**
     * A URL already present under either scheme is removed first and the new form appended, so the
     * list has no duplicates and ends with the latest page. Example: [a, b, c] plus b gives [a, c,
     * b].
     */
    private void addHistoryUrl(final String pURL) {
        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);

            if (lIdx != -1) {
                history.remove(lIdx);
            }
            history.add(pURL);
        }
    }

    /**
     * Does nothing when the URL is not in the history.
     */
    private void removeHistoryUrl(final String pURL) {
        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);
            if (lIdx != -1) {
                history.remove(lIdx);
            }
        }
    }

    /**
     * Returns null when the URL is unknown (-1) or first (0); with [a, b, c], b gives a and a
     * gives null.
     */
    private String getHistoryPrevious(final String pURL) {
        String lResult = null;

        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);
            if (lIdx > 0) {
                lResult = history.get(lIdx - 1);
            }
        }
        return lResult;
    }

    /**
     * Returns null when the URL is unknown or last; with [a, b, c], b gives c and c gives null.
     */
    private String getHistoryNext(final String pURL) {
        String lResult = null;

        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);
            if (lIdx > -1 && lIdx < history.size() - 1) {
                lResult = history.get(lIdx + 1);
            }
        }
        return lResult;
    }

    /**
     * Same index rule as getHistoryPrevious; checkButtons uses it to show or hide the back button.
     */
    private boolean hasHistoryPrevious(final String pURL) {
        boolean lHasHistory = false;

        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);
            if (lIdx > 0) {
                lHasHistory = true;
            }
        }
        return lHasHistory;
    }

    /**
     * Same index rule as getHistoryNext, used for the forward button.
     */
    private boolean hasHistoryNext(final String pURL) {
        boolean lHasHistory = false;

        synchronized (history) {
            int lIdx = getHistoryIndexOf(pURL);
            if (lIdx > -1 && lIdx < history.size() - 1) {
                lHasHistory = true;
            }
        }
        return lHasHistory;
    }


    /**
     * At most one dialog exists at a time: a load starting while a spinner is up reuses it, and
     * none is created while isVisible() reports false. The view is inflated with a null parent
     * because the dialog supplies its own.
     */
    private void showSpinner() {

        if (loadingSpinner == null && onlineActivity.isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WdrAlertDialog));
            View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
            builder.setView(dialogView);
            builder.setMessage(R.string.bitte_warten);

            loadingSpinner = builder.create();
            loadingSpinner.show();
        }
    }


    /**
     * Nulling the field lets the next onPageStarted create a new dialog.
     */
    private void clearSpinner() {
        if (loadingSpinner != null) {
            loadingSpinner.dismiss();
            loadingSpinner = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // activity.
        clearSpinner();
        super.onDestroy();
    }

    public void setResponseCode(int code) {
        response = code;
    }

    public int getResponseCode() {
        return response;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back under the same key in onRestoreInstanceState.
        savedInstanceState.putBoolean("external", externalBrowserStarted);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle b) {
        super.onRestoreInstanceState(b);
        externalBrowserStarted = b.getBoolean("external");
    }

}
