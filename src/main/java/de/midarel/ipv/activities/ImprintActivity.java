/*
 * Web screen for the imprint, loading the configured imprint URL as given and styling it with
 * fonts.css.
 */
package de.midarel.ipv.activities;

public class ImprintActivity extends BaseWebviewActivity {

    @Override
    protected String getAssetUrl() {
        return getApp().getConfig().getImpressumUrl();
    }

    @Override
    protected String getCustomCssFilename() {
        return "fonts.css";
    }

    @Override
    protected String getContentId() {
        return "Impressum";
    }


}
