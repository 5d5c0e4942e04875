package de.midarel.ipv.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import de.midarel.ipv.R;
import de.midarel.ipv.tasks.WebviewHtmlDownloadTask;

/**
 * Base for the screens that show one web page (imprint, privacy, help, ...). The page is
 * downloaded by WebviewHtmlDownloadTask, which adds the optional CSS asset and shows a message
 * when the download fails.
 */
public abstract class BaseWebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WebviewHtmlDownloadTask(this, getAssetUrl(), getCustomCssFilename()).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage(getContentId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview;
    }

    protected abstract String getAssetUrl();

    /**
     * Tracking name of the page.
     */
    protected abstract String getContentId();

    /**
     * Name of a CSS file in the assets that is put into the page's head; null for none.
     */
    protected String getCustomCssFilename() {
        return null;
    }

    public WebView getWebView() {
        return findViewById(R.id.webview);
    }

    public void showSpinner() {
        findViewById(R.id.loader).setVisibility(View.VISIBLE);
    }

    public void clearSpinner() {
        findViewById(R.id.loader).setVisibility(View.GONE);
    }
}
