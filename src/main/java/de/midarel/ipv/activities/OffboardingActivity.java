/*
 * Shows an offboarding screen in one of three variants, picked by the "typ" intent extra:
 * "fernsehen", "aktuell", or the default "mediathek". onCreate resolves the variant into local
 * texts, image URLs and colours. Texts and URLs come from the app's WdrConfig, and colours come
 * from resources. It then applies them to the views and wires a download button. The click
 * listener reads the typ field again when tapped to choose which store URL to open. Back leaves
 * for MainActivity in a fresh task, and onStart logs a usage event.
 */
package de.midarel.ipv.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;

import de.midarel.ipv.R;
import de.midarel.ipv.beans.WdrConfig;

import timber.log.Timber;

public class OffboardingActivity extends BaseActivity {

    /**
     * Kept as a field rather than a local because the download click listener reads it long after
     * onCreate returns.
     */
    private String typ = "mediathek";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Timber.v("offboarding");

        // Assigned before super.onCreate, so it already holds true while the base class's onCreate
        // runs.
        isFullscreen = true;
        super.onCreate(savedInstanceState);

        stopAudioStream();

        WdrConfig wdrConfig = getApp().getConfig();

        // With no extras at all, typ keeps its field default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            typ = extras.getString("typ");
        }

        // Extras present but without a "typ" key make getString return null, so the default is
        // restored here; typ is never null after this point.
        if ( typ == null ) {
            typ = "mediathek";
        }

        Timber.d("Typ: %s", typ);

        // Neutral defaults for all variants; the mediathek branch never sets the two background
        // URLs and no branch but aktuell sets the logo URL, so those stay null and their image
        // loads are skipped below.
        String obHead = "";
        String obSub = "";
        String obDownload = "";
        String obBackgroundUrl = null;
        String obBackgroundUrl32 = null;
        String obBackgroundCopyright = "";
        String obLogoUrl = null;
        ColorStateList obHeadBackground = null;
        ColorStateList obSubBackground = null;
        int obBackground = 0;
        ColorStateList obDownloadBackground = null;
        ColorStateList obDownloadButtonBackground = null;
        int obHeadTextColor = 0;
        int obSubTextColor = 0;
        int obCopyrightTextColor = 0;
        boolean aktuell = false;

        // contentEquals is an exact, case-sensitive match; any other value, e.g. "Fernsehen" or
        // "radio", falls through to the mediathek branch.
        if ( typ.contentEquals("fernsehen") ) {

            obHead = wdrConfig.getObFernsehenHeadText();
            obSub = wdrConfig.getObFernsehenSubText();
            obDownload = wdrConfig.getObFernsehenDownloadText();
            obBackgroundUrl = wdrConfig.getObFernsehenBackgroundUrl();
            obBackgroundUrl32 = wdrConfig.getObFernsehenBackgroundUrl32();
            obBackgroundCopyright = wdrConfig.getObFernsehenBackgroundCopyright();

            // ColorStateList values feed setBackgroundTintList below, while the int values are
            // plain colours for setTextColor.
            obHeadBackground = getResources().getColorStateList(R.color.offboardingFernsehenHeadBackground);
            obSubBackground = getResources().getColorStateList(R.color.offboardingFernsehenSubBackground);
            obBackground = getResources().getColor(R.color.offboardingFernsehenBackground);
            obDownloadBackground = getResources().getColorStateList(R.color.offboardingFernsehenDownloadBackground);
            obDownloadButtonBackground = getResources().getColorStateList(R.color.offboardingFernsehenDownloadButtonBackground);
            obHeadTextColor = getResources().getColor(R.color.offBoardingFernsehenHeadText);
            obSubTextColor = getResources().getColor(R.color.offBoardingFernsehenSubText);
            obCopyrightTextColor = getResources().getColor(R.color.offBoardingFernsehenCopyrightText);
        }else if ( typ.contentEquals("aktuell") ) {

            obHead = wdrConfig.getObAktuellHeadText();
            obSub = wdrConfig.getObAktuellSubText();
            obDownload = wdrConfig.getObAktuellDownloadText();
            obBackgroundUrl = wdrConfig.getObAktuellBackgroundUrl();
            obBackgroundUrl32 = wdrConfig.getObAktuellBackgroundUrl32();
            obBackgroundCopyright = wdrConfig.getObAktuellBackgroundCopyright();
            obLogoUrl = wdrConfig.getObAktuellLogoUrl();

            obHeadBackground = getResources().getColorStateList(R.color.offboardingAktuellHeadBackground);
            obSubBackground = getResources().getColorStateList(R.color.offboardingAktuellSubBackground);
            obBackground = getResources().getColor(R.color.offboardingAktuellBackground);
            obDownloadBackground = getResources().getColorStateList(R.color.offboardingAktuellDownloadBackground);
            obDownloadButtonBackground = getResources().getColorStateList(R.color.offboardingAktuellDownloadButtonBackground);
            obHeadTextColor = getResources().getColor(R.color.offBoardingAktuellHeadText);
            obSubTextColor = getResources().getColor(R.color.offBoardingAktuellSubText);
            obCopyrightTextColor = getResources().getColor(R.color.offBoardingAktuellCopyrightText);

            // Drives the layout switch further down: the logo block replaces the plain download
            // block.
            aktuell = true;

        }else {

            obHead = wdrConfig.getObMediathekHeadText();
            obSub = wdrConfig.getObMediathekSubText();
            obDownload = wdrConfig.getObMediathekDownloadText();
            obBackgroundCopyright = wdrConfig.getObMediathekBackgroundCopyright();

            obHeadBackground = getResources().getColorStateList(R.color.offboardingMediathekHeadBackground);
            obSubBackground = getResources().getColorStateList(R.color.offboardingMediathekSubBackground);
            obBackground = getResources().getColor(R.color.offboardingMediathekBackground);
            obDownloadBackground = getResources().getColorStateList(R.color.offboardingMediathekDownloadBackground);
            obDownloadButtonBackground = getResources().getColorStateList(R.color.offboardingMediathekDownloadButtonBackground);
            obHeadTextColor = getResources().getColor(R.color.offBoardingMediathekHeadText);
            obSubTextColor = getResources().getColor(R.color.offBoardingMediathekSubText);
            obCopyrightTextColor = getResources().getColor(R.color.offBoardingMediathekCopyrightText);
        }

        AppCompatTextView tvHead = findViewById(R.id.offboardingHeadText);
        AppCompatTextView tvSub = findViewById(R.id.offboardingSubText);
        AppCompatTextView tvCopyright = findViewById(R.id.offboardingCopyrightText);
        ImageView imageView = findViewById(R.id.offboardingBackgroundView);

        // Tablets use the "32" URL and phones the other one; if the chosen URL is null or empty
        // nothing is loaded, even when the other URL is set, and the image view keeps whatever the
        // layout gives it.
        if ( getResources().getBoolean(R.bool.isTablet) ) {
            if ( obBackgroundUrl32 != null && !obBackgroundUrl32.isEmpty() ) {
                // The same drawable serves as placeholder while loading and as fallback on a
                // failed load.
                Picasso.get().load(obBackgroundUrl32).error(R.drawable.offboarding_mediathek).placeholder(R.drawable.offboarding_mediathek).into(imageView);
            }
        }else{
            if ( obBackgroundUrl != null && !obBackgroundUrl.isEmpty() ) {
                Picasso.get().load(obBackgroundUrl).error(R.drawable.offboarding_mediathek).placeholder(R.drawable.offboarding_mediathek).into(imageView);
            }
        }
        // Hidden in every variant, not only mediathek.
        findViewById(R.id.mediathekRand).setVisibility(View.INVISIBLE);

        tvHead.setText(obHead);
        tvHead.setBackgroundTintList(obHeadBackground);
        tvHead.setTextColor(obHeadTextColor);
        tvSub.setText( obSub );
        tvSub.setBackgroundTintList(obSubBackground);
        tvSub.setTextColor(obSubTextColor);

        // Assigned in both branches below, so it is always set before the listener is attached.
        Button b;
        // Exactly one of the two download blocks is visible: the logo block for aktuell, the plain
        // block for the other two variants.
        if ( aktuell ) {
            findViewById(R.id.offboardingDownload).setVisibility(View.GONE);
            findViewById(R.id.offboardingLogoDownload).setVisibility(View.VISIBLE);

            ImageView ivLogo = findViewById(R.id.offboardingLogoImageView);
            // Without a logo URL no load is started and the image view keeps its layout content.
            if ( obLogoUrl != null && !obLogoUrl.isEmpty() ) {
                Picasso.get().load(obLogoUrl).error(R.drawable.wdr_aktuell_logo_app).placeholder(R.drawable.wdr_aktuell_logo_app).into(ivLogo);
            }

            AppCompatTextView tv = findViewById(R.id.offboardingLogoDownloadText);
            tv.setText(obDownload);
            tv.setBackgroundTintList(obDownloadBackground);
            b = findViewById(R.id.offboardingLogoDownloadButton);
            b.setBackgroundTintList(obDownloadButtonBackground);
        }else{
            findViewById(R.id.offboardingDownload).setVisibility(View.VISIBLE);
            findViewById(R.id.offboardingLogoDownload).setVisibility(View.GONE);

            AppCompatTextView tv = findViewById(R.id.offboardingDownloadText);
            tv.setText(obDownload);
            tv.setBackgroundTintList(obDownloadBackground);
            b = findViewById(R.id.offboardingDownloadButton);
            b.setBackgroundTintList(obDownloadButtonBackground);
        }
        // The target is chosen at click time from typ: "aktuell" opens the WDR aktuell store URL,
        // while both "fernsehen" and "mediathek" open the ARD Mediathek store URL.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Timber.d("CLICK DOWNLOAD: %s", typ);

                String downloadUrl = null;
                // Fetched again on click rather than reusing the config read in onCreate.
                WdrConfig wdrConfig = getApp().getConfig();

                if ( typ.contentEquals("aktuell") ) {
                    downloadUrl = wdrConfig.getAppStoreWdrAktuellUrl();
                }else{
                    downloadUrl = wdrConfig.getAppStoreArdMediathekUrl();
                }

                // A null or empty URL makes the tap do nothing.
                if ( downloadUrl != null && !downloadUrl.isEmpty() ) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    startActivity(browserIntent);
                }

            }
        });

        tvCopyright.setText( obBackgroundCopyright );
        tvCopyright.setTextColor(obCopyrightTextColor);
    }

    /**
     * Does not call super.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so MainActivity
        // starts as its only entry and back from there cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Supplies this screen's layout resource to the base class.
        return R.layout.offboarding;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so returning from the store or browser after a download tap logs
        // another usage event.
        getApp().trackUsage("Offboarding");
    }
}
