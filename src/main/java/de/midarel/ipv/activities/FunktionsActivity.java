/*
 * Gives the inherited web view screen the help URL from the app config, or a fixed help page when
 * that value is empty or not an http or https address, together with the content id
 * "Direkt_Hilfe".
 */
package de.midarel.ipv.activities;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class FunktionsActivity extends BaseWebviewActivity {

    @Override
    protected String getAssetUrl() {
        String url = getApp().getConfig().getUrlHilfeDirekt();
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            return url;
        }
        return "https://help.example/themen/hilfe/direkt100.html";
    }

    @Override
    protected String getContentId() {
        return "Direkt_Hilfe";
    }

}
