/*
 * Points the shared web view screen at the configured help URL, styled with fonts.css and tagged
 * with content id Hilfe.
 */
package de.midarel.ipv.activities;

public class BandwidthHelpActivity extends BaseWebviewActivity {
    @Override
    protected String getAssetUrl() {
        return getApp().getConfig().getHilfeUrl();
    }

    @Override
    protected String getCustomCssFilename() {
        return "fonts.css";
    }

    @Override
    protected String getContentId() {
        return "Hilfe";
    }
}
