/*
 * Gives the inherited web view screen the getUrlAgb address from the app config and the fixed
 * content id "Nutzung".
 */
package de.midarel.ipv.activities;

public class NutzungActivity extends BaseWebviewActivity {

    @Override
    protected String getAssetUrl() {
        return getApp().getConfig().getUrlAgb();
    }

    @Override
    protected String getContentId() {
        return "Nutzung";
    }

}
