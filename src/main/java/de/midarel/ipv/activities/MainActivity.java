/*
 * Start screen, built into the base frame from activity_main. It shows a banner, hides the back
 * button and records a "Startseite" visit on each start. Each tile handler reads the app
 * configuration to choose a target. When a switch is active, the target is an external package or
 * an offboarding screen if that package is absent. When it is not, the target is a configured URL
 * opened by ACTION_VIEW or an in-app activity. Handoffs to external apps stop the app's own
 * playback first.
 */
package de.midarel.ipv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import de.midarel.ipv.R;
import de.midarel.ipv.beans.WdrConfig;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("start screen");

        ImageView bannerImage = findViewById(R.id.bannerImage);
        if (bannerImage != null) {
            Timber.d("%d * %d",bannerImage.getDrawable().getIntrinsicWidth(),bannerImage.getDrawable().getIntrinsicHeight());

            // The banner is loaded through loadImage for the station id "wdr", with the header
            // drawable as fallback.
            this.loadImage("wdr", bannerImage);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the frame layout does not shift.
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // OnlineActivity extends this screen and tracks itself as "Online"
        if (!(this instanceof OnlineActivity)) {
            getApp().trackUsage("Startseite");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    public void radioClicked(View view) {
        Intent intent = new Intent(view.getContext(), WellenViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        view.getContext().startActivity(intent);
    }

    /**
     * With the TV switch on, the offboarding screen opens with typ "fernsehen" when the package is
     * missing. When it is installed, the configured URL opens, and nothing happens if that URL is
     * empty. With the switch off, TvActivity opens only when getTv is non-empty.
     */
    public void tvClicked(View view) {
        WdrConfig wdrConfig = getApp().getConfig();
        if (wdrConfig.getObFernsehenAktiv()) {
            if (!getApp().appIsInstalled("de.swr.avp.ard")) {
                Intent intent = new Intent(view.getContext(), OffboardingActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundleValue = new Bundle();
                bundleValue.putString("typ", "fernsehen");
                intent.putExtras(bundleValue);
                view.getContext().startActivity(intent);
            }
            else {
                String tvUrl = wdrConfig.getMediathekUrlFernsehen();
                if (tvUrl != null  && !tvUrl.isEmpty()) {
                    getApp().trackUsage("fernsehen");
                    getApp().stopAudioStream();
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tvUrl)));
                }
            }
        }
        else if (wdrConfig.getTv() != null && !wdrConfig.getTv().isEmpty()) {
            Intent intent = new Intent(view.getContext(), TvActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            view.getContext().startActivity(intent);
        }
    }

    public void mediathekClicked(View view) {
        WdrConfig wdrConfig = getApp().getConfig();

        if (wdrConfig.getObMediathekAktiv()) {
            // When the package is missing, the offboarding screen opens with typ "mediathek".
            if (!getApp().appIsInstalled("de.swr.avp.ard")) {
                Intent intent = new Intent(view.getContext(), OffboardingActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundleValue = new Bundle();
                bundleValue.putString("typ", "mediathek");
                intent.putExtras(bundleValue);
                view.getContext().startActivity(intent);
            }
            else {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and then nothing happens.
                Intent mediathekIntent = getPackageManager().getLaunchIntentForPackage("de.swr.avp.ard");
                if (mediathekIntent != null) {
                    getApp().trackUsage("Mediathek");
                    getApp().stopAudioStream();
                    this.startActivity(mediathekIntent);
                }
            }
        }
        else {
            // The visit is tracked before the URL check, so it counts even when no URL is
            // configured.
            getApp().trackUsage("Mediathek");
            if (wdrConfig.getMediathekUrl() != null && !wdrConfig.getMediathekUrl().isEmpty()) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wdrConfig.getMediathekUrl())));
            }
        }
    }

    public void internetClicked(View view) {

        WdrConfig wdrConfig = getApp().getConfig();

        if (wdrConfig.getObAktuellAktiv()) {
            // This branch checks for the installed package first, and it opens offboarding with
            // typ "aktuell" when the package is absent.
            if (getApp().appIsInstalled("de.WDR.NewsApp")) {
                Intent aktuellIntent = getPackageManager().getLaunchIntentForPackage("de.WDR.NewsApp");
                if (aktuellIntent != null) {
                    getApp().trackUsage("Online");
                    getApp().stopAudioStream();
                    this.startActivity(aktuellIntent);
                }
            }
            else {
                Intent intent = new Intent(view.getContext(), OffboardingActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundleValue = new Bundle();
                bundleValue.putString("typ", "aktuell");
                intent.putExtras(bundleValue);
                view.getContext().startActivity(intent);
            }
        } else if (!wdrConfig.getOnlineViewVerwenden() && wdrConfig.getOnlineUrl() != null && !wdrConfig.getOnlineUrl().isEmpty()) {
            getApp().trackUsage("Online");
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wdrConfig.getOnlineUrl())));
        } else {
            Intent intent = new Intent(view.getContext(), OnlineActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            view.getContext().startActivity(intent);
        }
    }
}
