/*
 * Web screen for the privacy page. It uses the configured URL only when that URL is non-empty and
 * a network URL, and otherwise falls back to a built-in address.
 */
package de.midarel.ipv.activities;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class DatenschutzActivity extends BaseWebviewActivity {

    @Override
    protected String getAssetUrl() {
        String datenschutzUrl = getApp().getConfig().getDatenschutzUrl();
        // URLUtil.isNetworkUrl accepts only http and https URLs.
        if (! TextUtils.isEmpty(datenschutzUrl) && URLUtil.isNetworkUrl(datenschutzUrl))  {
            return datenschutzUrl;
        } else {
            return "https://www1.sender.example/hilfe/datenschutz102.html";
        }
    }

    @Override
    protected String getContentId() {
        return "Datenschutz";
    }
}
