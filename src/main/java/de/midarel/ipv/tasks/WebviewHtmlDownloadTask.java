/*
 * Downloads an HTML page in the background, optionally inserts a CSS file from the app assets into
 * its head as a style block, and shows the result in the activity's WebView. The constructor first
 * installs a WebViewClient that passes mailto: and tel: links to other apps instead of loading
 * them. The AsyncTask then runs in order: onPreExecute shows a spinner, doInBackground downloads
 * and injects the CSS, and onPostExecute clears the spinner and either loads the page or shows an
 * error toast. Each of these three steps reads the activity through a weak reference and returns
 * early if it is gone.
 */
package de.midarel.ipv.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.BaseWebviewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

import timber.log.Timber;

public class WebviewHtmlDownloadTask extends AsyncTask<Void, Void, WebviewHtmlDownloadTask.HttpResult> {

    private final String url; // URL, die runtergeladen werden soll
    private final String cssFilename; // Name der CSS-Datei (im assets-Pfad), welche in das HTML eingebunden werden soll
    /**
     * Each lifecycle step calls get() and stops when it returns null, so a task that outlives its
     * activity does nothing further.
     */
    private final WeakReference<BaseWebviewActivity> activityReference; // Referenz auf die Aktivität, in der der Download ausgeführt wird

    public WebviewHtmlDownloadTask(BaseWebviewActivity activity, String urlString, String cssFilenameString) {
        url = urlString;
        cssFilename = cssFilenameString;
        activityReference = new WeakReference<>(activity);
        WebView webView = activity.getWebView();
        // This replaces any client already set on the WebView. Returning true tells the WebView
        // the link was handled here, and returning false lets it load the link itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The lowercased copy is used only for the prefix checks, so "MAILTO:" also
                // matches. The intent is built from the original url.
                final String internalUrl = url.toLowerCase();
                Timber.d("shouldOverrideUrlLoading URL %s ", internalUrl);
                if (internalUrl.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        // If no app can handle the link, it is only logged. The method still
                        // returns true, so the WebView never tries to load the scheme itself.
                        Timber.e("Activity not found %s", activity.getIntent().getAction());
                    }
                    return true;
                }
                if (internalUrl.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        Timber.e("Activity not found %s", activity.getIntent().getAction());
                    }
                    return true;
                }
                // Every other link, such as http(s), stays inside the WebView.
                return false;
            }
        });
    }

    @Override
    protected void onPreExecute() {
        BaseWebviewActivity activity = activityReference.get();
        if (activity == null) {
            return;
        }
        activity.showSpinner();
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        Timber.d("start AsyncTask WebviewHtmlDownloadTask");
        BaseWebviewActivity activity = activityReference.get();
        // The activity is needed here for getAssets(). A null result is also what onPostExecute
        // treats as failure.
        if (activity == null) {
            return null;
        }
        try {
            HttpDownload httpDownload = new HttpDownload(url);
            String body = httpDownload.getString();
            if (body == null) {
                // Fehlerstatus oder leere Antwort
                return null;
            }
            // A null or empty file name skips injection and returns the body unchanged.
            if (cssFilename != null && !cssFilename.isEmpty()) {
                String css = null;
                // CSS-Datei fehlt oder ist nicht lesbar: HTML ohne Styles ausliefern
                try (InputStream inputStream = activity.getAssets().open(cssFilename)) {
                    // The buffer is sized from available(). new String(buffer) decodes with the
                    // platform default charset, not the page charset.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    css = new String(buffer);
                } catch (IOException e) {
                    Timber.e(e);
                }
                if (css != null && !css.isEmpty()) {
                    // The search runs on a lowercased copy, so "<HEAD>" matches too. Adding 6, the
                    // length of "<head>", puts the insert point just after the tag. For
                    // "<html><head>…" indexOf gives 6, so the style goes in at 12. A tag with
                    // attributes, such as "<head lang=…>", is not found, and the page is delivered
                    // without styles.
                    int insertPos = body.toLowerCase(Locale.GERMANY).indexOf("<head>");
                    if (insertPos > -1) {
                        insertPos += 6;
                        body = body.substring(0, insertPos) + "\n<style>\n" + css + "\n</style>\n" + body.substring(insertPos);
                    }
                }
            }
            // The charset reported by the download is passed on to loadDataWithBaseURL in
            // onPostExecute.
            return new HttpResult(body, httpDownload.getCharset());
        } catch (IOException e) {
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        BaseWebviewActivity activity = activityReference.get();
        if (activity == null) {
            return;
        }
        WebView webview = activity.getWebView();
        activity.clearSpinner();
        // A null result covers both a failed download and a missing activity during download; an
        // empty body is treated the same way.
        if (result == null || result.body.isEmpty()) {
            Toast.makeText(activity, R.string.errorNoNetOnStartTitle, Toast.LENGTH_LONG).show();
        } else {
            // Using the download URL as the base URL makes relative links and resources in the
            // page resolve against the original site.
            webview.loadDataWithBaseURL(url, result.body, "text/html", result.charset, null);
        }
    }

    public class HttpResult {
        protected final String body;
        protected final String charset;

        public HttpResult(final String body, final String charset) {
            this.body = body;
            this.charset = charset;
        }
    }

}
