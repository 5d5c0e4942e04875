/*
 * Settings screen with two pairs of mutually exclusive toggle buttons, stream type (mp3 or hls)
 * and tracking on or off, both persisted in the private "Verbreitungsapp" preferences file and
 * read back when the screen is created. Each click writes the preference and updates its pair at
 * once, onResume puts the stored stream type into the title, and the version label is completed on
 * creation.
 */
package de.midarel.ipv.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import de.midarel.ipv.R;
import de.midarel.ipv.views.TabButton;
import de.midarel.ipv.views.WdrTextView;

public class SettingsActivity extends BaseActivity {

    /**
     * Preference keys: STREAMTYPE holds STREAM_MP3 or STREAM_HLS, TRACKING a boolean that defaults
     * to TRACKING_DEFAULT.
     */
    public static final String STREAMTYPE = "streamtype";
    public static final String TRACKING = "trackingStatus";

    public static final Boolean TRACKING_DEFAULT = true;

    public static final String STREAMTYPE_DEFAULT = "hls";
    public static final String STREAM_MP3 = "mp3";
    public static final String STREAM_HLS = "hls";

    private TabButton tbMp3;
    private TabButton tbHls;
    private SharedPreferences prefs;

    private Dialog loadingDialog;

    public SettingsActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tbMp3 = findViewById(R.id.tbMp3);
        tbHls = findViewById(R.id.tbHls);

        tbMp3.setOnClickListener(getMp3HlsClickListener());
        tbHls.setOnClickListener(getMp3HlsClickListener());

        // STREAMTYPE and TRACKING are stored in this file.
        prefs = this.getSharedPreferences(
                "Verbreitungsapp", Context.MODE_PRIVATE);

        String streamType = prefs.getString(STREAMTYPE, STREAMTYPE_DEFAULT);

        // A stored value other than "mp3" or "hls" leaves both stream buttons in their layout
        // state.
        if (streamType.equals(STREAM_MP3)) {
            setStreamTypeMp3(true);
        } else if (streamType.equals(STREAM_HLS)) {
            setStreamTypeMp3(false);
        }

        View trackingOn = findViewById(R.id.trackingOn);
        View trackingOff = findViewById(R.id.trackingOff);

        trackingOn.setOnClickListener(getTrackingClickListener());
        trackingOff.setOnClickListener(getTrackingClickListener());


        // Tracking shows as on when nothing has been saved yet.
        updateTracking(prefs.getBoolean(TRACKING, TRACKING_DEFAULT));



        WdrTextView appVersion = findViewById(R.id.appVersion);
        // Appends ": " and the version string to whatever text the label already has from the
        // layout.
        String versionText = appVersion.getText()+": "+getApp().getVersionString();

        appVersion.setText(versionText);

    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Einstellungen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        String streamType = prefs.getString(STREAMTYPE, STREAMTYPE_DEFAULT);
        // Reread on every resume, so the title reflects a choice made on this screen; on a fresh
        // install it shows "hls".
        setTitle(getString(R.string.tb_settings_title_push_s_streaming_s, streamType));
    }

    /**
     * One listener serves both buttons by checking the clicked view's id; apply() writes
     * asynchronously while the buttons update immediately.
     */
    private View.OnClickListener getMp3HlsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();

                if (v.getId() == R.id.tbMp3) {
                    editor.putString(STREAMTYPE, STREAM_MP3);
                    setStreamTypeMp3(true);
                } else if (v.getId() == R.id.tbHls) {
                    editor.putString(STREAMTYPE, STREAM_HLS);
                    setStreamTypeMp3(false);
                }
                editor.apply();
            }
        };
    }

    /**
     * Keeps the pair mutually exclusive; refreshDrawableState redraws each button for its new
     * active state.
     */
    private void setStreamTypeMp3(boolean setMp3) {
        tbMp3.setActive(setMp3);
        tbHls.setActive(!setMp3);

        tbMp3.refreshDrawableState();
        tbHls.refreshDrawableState();
    }

    private View.OnClickListener getTrackingClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();

                if (v.getId() == R.id.trackingOn) {
                    editor.putBoolean(TRACKING, true );
                    updateTracking(true);
                } else if (v.getId() == R.id.trackingOff) {
                    editor.putBoolean(TRACKING, false);
                    updateTracking(false);
                }
                editor.apply();
            }
        };
    }


    /**
     * Looks the buttons up on each call and keeps the pair mutually exclusive, as setStreamTypeMp3
     * does for the stream buttons.
     */
    private void updateTracking(boolean setTracking) {
        final TabButton tbTrackingOn  = findViewById(R.id.trackingOn);
        final TabButton tbTrackingOff = findViewById(R.id.trackingOff);

        tbTrackingOn.setActive(setTracking);
        tbTrackingOff.setActive(!setTracking);

        tbTrackingOn.refreshDrawableState();
        tbTrackingOff.refreshDrawableState();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.settings_main;
    }


}
