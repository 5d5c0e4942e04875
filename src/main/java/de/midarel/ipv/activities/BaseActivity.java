/*
 * Shared base for the app's screens. While it is created or resumed it registers itself as the
 * application's current activity, and it withdraws that registration when paused, stopped or
 * destroyed. Unless isFullscreen is set, it wraps the subclass layout from getLayoutId in a common
 * frame with a back button and a navigation drawer. An intent carrying "stopaudio" stops playback,
 * and the stopped stream's id travels in a "pausedStream" extra to a fresh instance: onCreate
 * reloads the stream, and checkAudioPlayed on resume can restart it. updateEpg fills the programme
 * table for a station with the next 24 hours of entries, or with the station description when
 * there are none.
 */
package de.midarel.ipv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.listener.StopStreamListener;
import de.midarel.ipv.adapter.MenuAdapter;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.rest.model.RadioApiProgrammSendung;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.util.Helper;
import de.midarel.ipv.views.WdrPlayerBar;
import de.midarel.ipv.views.WdrTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * EPG times are read and printed in this zone whatever the device's zone is, so a listener
     * abroad still sees broadcast times.
     */
    private final static DateTimeZone WDR_EPGDATA_ZONE = DateTimeZone.forID("Europe/Berlin");
    /**
     * The dot patterns are shown on screen and the colon patterns go into content descriptions for
     * screen readers. For example, 20:15 on a Monday prints "Montag, 20.15" on screen and "Montag,
     * 20:15" as the description.
     */
    private final static DateTimeFormatter ZEIT_FORMAT = DateTimeFormat.forPattern("HH.mm");
    private final static DateTimeFormatter ZEIT_FORMAT_DESC = DateTimeFormat.forPattern("HH:mm");
    private final static DateTimeFormatter ZEITDATE_FORMAT = DateTimeFormat.forPattern("EEEE, HH.mm").withLocale(Locale.GERMAN);
    private final static DateTimeFormatter ZEITDATE_FORMAT_DESC = DateTimeFormat.forPattern("EEEE, HH:mm").withLocale(Locale.GERMAN);
    /**
     * This stays null when the layout has no DrawerLayout, which turns showMenu into a no-op.
     */
    private DrawerLayout drawerLayout = null;
    private ListView drawerList;
    /**
     * These static flags are shared by every activity instance. audioPlayed is set by the start
     * and stop methods and carried through saved instance state. recordingAudio blocks the
     * automatic resume in checkAudioPlayed.
     */
    public static boolean audioPlayed = false;
    public static boolean recordingAudio = false;
    /**
     * This is set by stopAudioStream or from the "pausedStream" extra, and the first stage of
     * checkAudioPlayed consumes and clears it.
     */
    private Stream pausedAudioStream;
    /**
     * This is true between onResume and onPause.
     */
    protected boolean isVisible = false;

    /**
     * It is read once in onCreate, so it must already be true when BaseActivity.onCreate runs for
     * the subclass layout to become the whole content view without frame, back button or drawer.
     */
    protected boolean isFullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clearReferences withdraws this registration only while it still points at this instance,
        // and onResume sets it again.
        getApp().setCurrentActivity(this);
        // The extra is honoured only on a fresh start; when the activity is recreated from saved
        // state it is ignored.
        if (savedInstanceState == null && getIntent().hasExtra("pausedStream")) {
            pausedAudioStream = getApp().getDaoSession().getStreamDao().load(getIntent().getLongExtra("pausedStream", -1));
        }
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (!isFullscreen) {
            setContentView(R.layout.base);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout content = findViewById(R.id.contentArea);


            // A root is passed here, so the subclass layout is attached as a child of contentArea
            // inside the base frame.
            inflater.inflate(getLayoutId(), content);

            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            drawerList = findViewById(R.id.left_drawer); //Navigation-Drawer

            // in portrait, limit the drawer to 3/4 of the screen width
            View drawerView = findViewById(R.id.drawer_layout);
            // Layouts without a DrawerLayout show the menu list inline and permanently visible.
            if (drawerView instanceof DrawerLayout) {
                drawerLayout = (DrawerLayout) drawerView;

                DisplayMetrics dm = Helper.getDisplayMetrics(this.getApplicationContext());

                // Portrait is taken to mean width < height, and the list is shrunk only when its
                // declared pixel width reaches the screen width. Example: on a 1080×1920 screen, a
                // width of 1080 or more becomes 810.
                if (dm.widthPixels < dm.heightPixels) {
                    if (drawerList.getLayoutParams().width >= dm.widthPixels) {
                        drawerList.getLayoutParams().width = (dm.widthPixels * 3) / 4;
                    }
                }

            } else {
                drawerList.setVisibility(View.VISIBLE);
            }

            // drawerLayout is passed as it is, so it is null on inline layouts.
            MenuAdapter adapter = new MenuAdapter(this, getApp().getMenu(drawerList.getContext()), inflater, drawerLayout);
            drawerList.setAdapter(adapter);

        } else {
            setContentView(getLayoutId());
        }

    }
    /**
     * An intent with the "stopaudio" extra stops playback and keeps the stream for a later resume.
     * The intent is then started again and this instance finishes, so it is handled by onCreate in
     * a fresh instance rather than here; the intent hands the stopped stream's id to that instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("onNewIntent %s",intent);
        Bundle extras = intent.getExtras();
        // Without this extra nothing is stopped, but the intent is still relaunched and this
        // instance still finishes.
        if ((extras != null) && (extras.containsKey("stopaudio"))) {
            stopAudioStream();
            if (pausedAudioStream != null) {
                intent.putExtra("pausedStream", pausedAudioStream.getId());
            }
        }
        super.onNewIntent(intent);
        // restart the activity with the new intent
        startActivity(intent);
        finish();
    }


    /**
     * The start-page header drawable is the placeholder and fallback.
     */
    protected void loadImage(String welle, ImageView image) {
        this.loadImage(welle, image, R.drawable.header_startseite);
    }

    protected void loadImage(String welle, ImageView image, Integer defaultRessource) {

        // A null or non-positive id falls back to the header, so loadImage(w, img, 0) behaves like
        // the two-argument form.
        if (defaultRessource == null || defaultRessource <= 0) {
            defaultRessource = R.drawable.header_startseite;
        }

        // With a URL, Picasso shows the default while the image loads and if it fails. Without a
        // URL, the default is set directly.
        String imageUrl = getApp().getImageUrlForWelle(welle);
        if (imageUrl != null) {
            Picasso.get().load(imageUrl).error(defaultRessource).placeholder(defaultRessource).into(image);
        } else {
            image.setImageResource(defaultRessource);
        }
    }

    /**
     * The adapter is rebuilt on every open so the menu reflects the current result of getMenu. The
     * drawer opens from the END edge, and nothing happens when there is no DrawerLayout.
     */
    public void showMenu(View view) {
        if (drawerLayout != null) {
            MenuAdapter adapter = new MenuAdapter(this, getApp().getMenu(drawerList.getContext()), LayoutInflater.from(this), drawerLayout);
            drawerList.setAdapter(adapter);
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }


    public void stopAudioStream() {
        Timber.d("stoppe Audio für Pause");
        // The app's current stream is captured before the app stops playback, so that
        // startAudioStream can resume it later.
        pausedAudioStream = getApp().getAudioStream();
        getApp().hidePlayerBarBottom();
        getApp().stopAudioStream();
        audioPlayed = false;
    }


    public void startAudioStream() {
        Timber.d("starte Audio nach Pause");
        // This does nothing when no stream was remembered, and it leaves pausedAudioStream set;
        // only checkAudioPlayed clears it.
        if (pausedAudioStream != null) {
            Timber.d("starte Audio nach Pause - stream da");
            getApp().startAudioStream(pausedAudioStream);
            audioPlayed = true;
        }
    }

    public void updateEpg(String wellenId) {
        DateTimeZone epgDataZone    = WDR_EPGDATA_ZONE;
        // The window runs from now to 24 hours ahead in the EPG zone. Any exception, for example
        // from storage or from a layout without epg_table, is only logged.
        DateTime startTime          = DateTime.now(epgDataZone);
        DateTime endTime            = startTime.plusHours(24);
        try {
            List<RadioApiProgrammSendung> epgData = getApp().getEpgStorage().getSendungen(wellenId, startTime, endTime);
            TableLayout tableLayout = findViewById(R.id.epg_table);
            // The table is cleared first so that repeated calls do not stack rows.
            tableLayout.removeAllViews();

            if (epgData != null && ! epgData.isEmpty()) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // inflate with a root attaches the layout and returns the root, so epgRow is the
                // table itself and the lookups below search the whole table.
                View epgRow = inflater.inflate(R.layout.epg_table_rows_now, tableLayout );

                if (epgRow != null) {
                    RadioApiProgrammSendung row = epgData.get(0);
                    DateTime rowDateTime = new DateTime(row.getStartMillis()).toDateTime(epgDataZone);
                    // The first entry alone decides the label. If it starts in the future it shows
                    // the "next" text with the weekday, otherwise "Seit" with the time. Example:
                    // an entry from 14.00 checked at 14.30 shows "Seit 14.00".
                    if (rowDateTime.isAfter(DateTime.now())) {
                        ((TextView) epgRow.findViewById(R.id.epgNow)).setText(R.string.epgNextText);
                        ((TextView) epgRow.findViewById(R.id.epgNowTime)).setText(String.format("Ab %s", ZEITDATE_FORMAT.print(rowDateTime)));
                        epgRow.findViewById(R.id.epgNowTime).setContentDescription(String.format("Ab %s", ZEITDATE_FORMAT_DESC.print(rowDateTime)));
                    } else {
                        ((TextView) epgRow.findViewById(R.id.epgNowTime)).setText(String.format("Seit %s", ZEIT_FORMAT.print(rowDateTime)));
                        epgRow.findViewById(R.id.epgNowTime).setContentDescription(String.format("Seit %s", ZEIT_FORMAT_DESC.print(rowDateTime)));
                    }


                    // The "wdr-tv" id shows sendeTitel, and every other station shows
                    // getAusgabeTitel.
                    if (wellenId.contentEquals("wdr-tv")) {
                        ((TextView) epgRow.findViewById(R.id.epgNowText)).setText(row.sendeTitel);
                    } else {
                        ((TextView) epgRow.findViewById(R.id.epgNowText)).setText(row.getAusgabeTitel());
                    }
                }
                // The remaining entries get one header, then one row each with dividers only
                // between rows. Example: 4 entries give a header, 3 rows and 2 dividers.
                if (epgData.size() > 1) {
                    inflater.inflate(R.layout.epg_table_next_header, tableLayout);

                    for (int i = 1; i < epgData.size(); i++) {
                        RadioApiProgrammSendung row = epgData.get(i);
                        DateTime rowDateTime = new DateTime(row.getStartMillis()).toDateTime(epgDataZone);
                        // This row is inflated without a parent and added explicitly, so the
                        // reference is the row itself, unlike epgRow.
                        View epgNextRow = inflater.inflate(R.layout.epg_table_row_next, null);
                        if (epgNextRow != null) {
                            ((TextView) epgNextRow.findViewById(R.id.epgNextTime)).setText(ZEIT_FORMAT.print(rowDateTime));
                            epgNextRow.findViewById(R.id.epgNextTime).setContentDescription(ZEIT_FORMAT_DESC.print(rowDateTime));

                            if (wellenId.contentEquals("wdr-tv")) {
                                ((TextView) epgNextRow.findViewById(R.id.epgNextText)).setText(row.sendeTitel);
                            } else {
                                ((TextView) epgNextRow.findViewById(R.id.epgNextText)).setText(row.getAusgabeTitel());
                            }
                            tableLayout.addView(epgNextRow);

                            if (i < epgData.size() - 1) {
                                inflater.inflate(R.layout.table_divider, tableLayout);
                            }
                        }
                    }
                }
                tableLayout.setVisibility(View.VISIBLE);
            } else if (getApp().getWelle() != null && ! TextUtils.isEmpty(getApp().getWelle().getDescription())) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.epg_description, tableLayout );
                ((WdrTextView)findViewById(R.id.descTitle)).setText(getApp().getWelle().getName());
                ((WdrTextView)findViewById(R.id.descText)).setText(getApp().getWelle().getDescription());

                tableLayout.setVisibility(View.VISIBLE);
            }
            else {
                tableLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_radio) {
            Intent intent = new Intent(this, WellenViewActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            return (true);
        } else if (item.getItemId() == R.id.action_tv) {
            Intent intent = new Intent(this, TvActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            return (true);
        } else if (item.getItemId() == R.id.action_start) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            return (true);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void clearReferences() {
        Activity currActivity = getApp().getCurrentActivity();
        // The registration is cleared only while it still points at this instance. A newer
        // activity resumes before the old one stops, so its own registration is not wiped.
        if (currActivity != null && currActivity.equals(this)) {
            getApp().setCurrentActivity(null);
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setisVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * This layout is inflated into contentArea, or used as the whole content view when
     * isFullscreen is set.
     */
    protected abstract int getLayoutId();

    public Verbreitungsapp getApp() {
        // The cast requires the application class to be Verbreitungsapp.
        return (Verbreitungsapp) getApplication();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The static flag is saved per instance, and restoring it overwrites the shared value for
        // every instance.
        savedInstanceState.putBoolean("audioPlayed", audioPlayed);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        audioPlayed = savedInstanceState.getBoolean("audioPlayed");
    }


    @Override
    protected void onStop() {
        // Clearing happens in onPause, onStop and onDestroy alike; onResume registers the activity
        // again.
        clearReferences();
        super.onStop();
    }


    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
        setisVisible(false);
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
        Timber.d("onDestroy called from here.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getApp().setCurrentActivity(this);
        setisVisible(true);
        // This runs after the registration because checkAudioPlayed tests the current activity's
        // type.
        checkAudioPlayed();
    }

    public void generateMenu(){
        // The drawer list is looked up again, but the drawerLayout captured in onCreate is reused
        // and may be null.
        drawerList = findViewById(R.id.left_drawer); // Navigation-Drawer

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuAdapter adapter = new MenuAdapter(this, getApp().getMenu(drawerList.getContext()), inflater, drawerLayout);
        drawerList.setAdapter(adapter);
    }

    private void checkAudioPlayed() {
        Timber.d("checkAudioPlayed");


        // Stage one applies when the service is not connected but a stream was paused. It shows
        // the bottom bar, restarts the stream, forgets it and returns, so the later stages are
        // skipped.
        if (!getApp().isAudioPlayerServiceConnected() && pausedAudioStream != null) {
            Timber.d("checkAudioPlayed startAfterPause");
            WdrPlayerBar playerBar = getApp().findPlayerBarBottom();
            if (playerBar != null) {
                playerBar.setVisibility(View.VISIBLE);
                playerBar.setActive(true);
                playerBar.startVolumeter();
                playerBar.setOnClickListener(new StopStreamListener(getApp(), pausedAudioStream.getWelle()));
            }
            startAudioStream();
            pausedAudioStream = null;
            return;
        }

        if (getApp().isAudioPlayerServiceConnected() ) {
            AudioPlayerService currentService = getApp().getAudioPlayerService();
            WdrPlayerBar playerBar = getApp().findPlayerBarOnScreen(currentService.getCurrentWellenId());
            if (playerBar != null) {
                // The bar shows as playing when the service is not buffering, no recording runs,
                // and either the static flag or the service says audio plays. If the flag alone
                // says so, the paused stream is restarted.
                if (!currentService.isBuffering()
                        && !recordingAudio
                        && (BaseActivity.audioPlayed || currentService.isPlaying())
                ) {
                    Timber.d("checkAudioPlayed.sollteSpielen %s", currentService.isPlaying());
                    playerBar.setVisibility(View.VISIBLE);
                    playerBar.setActive(true);

                    if (!currentService.isPlaying()) {
                        startAudioStream();
                    } else {
                        playerBar.startVolumeter();
                        playerBar.setOnClickListener(new StopStreamListener(getApp(), currentService.getStream().getWelle()));
                    }
                } else if (currentService.isBuffering()) {
                    playerBar.setVisibility(View.VISIBLE);
                    playerBar.setActive(true);
                    playerBar.setPlayerIsBuffering(true);
                    playerBar.setOnClickListener(new StopStreamListener(getApp(), currentService.getStream().getWelle()));
                } else if (playerBar.isGlobalPlayerBar()) {
                    playerBar.setPlayerIsStopped();
                }
            }
        }


        // This stage is reached only when the service is not connected and no paused stream was
        // resumed. It deactivates the radio screen's bars and hides the bottom bar.
        if (!getApp().isAudioPlayerServiceConnected()) {
            Activity activeActivity = getApp().getCurrentActivity();

            if (activeActivity instanceof RadioActivity) {
                WdrPlayerBar playerBar = findViewById(R.id.radioPlayerBar);
                if (playerBar != null) {
                    playerBar.setActive(false);
                }

                ViewGroup theContentView= findViewById(android.R.id.content);
                // Every WdrPlayerBar under the content view is deactivated, including bars beyond
                // radioPlayerBar.
                Iterator playerViews = Helper.getViewsByType(theContentView, WdrPlayerBar.class).iterator();
                while (playerViews.hasNext()) {
                    ((WdrPlayerBar) playerViews.next()).setActive(false);
                }

            }
            getApp().hidePlayerBarBottom();
        }

    }
}
