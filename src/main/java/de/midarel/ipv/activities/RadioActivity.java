/*
 * Shows one radio station either as its live stream or as a list of its sub-streams (loops,
 * regions or channels), with tabs to switch between these views. onCreate picks the station from
 * the intent extras or falls back to the first "radio" entry by position, replaces a sub-stream by
 * its parent, lets initTabs settle the tab, then builds exactly one view. The list views come from
 * inflateStreams, which records each row in loopRows; expandClickedLoopView and
 * onRestoreInstanceState use loopRows and expandedWelle to open and close rows. Changing tab
 * finishes this activity and starts a new one with the "welle" and SHOW_TYPE_KEY extras.
 */
package de.midarel.ipv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import de.dradefen.audiothek.radio.migration.discovery.AppDiscovery;
import de.midarel.ipv.R;
import de.midarel.ipv.WellenResources;
import de.midarel.ipv.activities.listener.StartLoopListener;
import de.midarel.ipv.activities.listener.StartStreamListener;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.StreamDao;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.util.Helper;
import de.midarel.ipv.views.TabButton;
import de.midarel.ipv.views.WdrPlayerBar;
import de.midarel.ipv.views.WdrTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RadioActivity extends BaseActivity {

	/**
	 * Intent extra holding one of the SHOW_* values; read in onCreate and written by
	 * TabOnClickListener.
	 */
	public static final String SHOW_TYPE_KEY = "whatToShow";
	
	/**
	 * Tab values; initTabs turns a requested list tab into SHOW_LIVE when the station has no
	 * entries for it.
	 */
	public static final int SHOW_LIVE = 0;
	public static final int SHOW_LOOPS = 1;
	public static final int SHOW_REGIONS = 2;
	public static final int SHOW_CHANNELS = 3;

	private List<WdrPlayerBar> mPlayerBars;

	/**
	 * WellenId of the row opened by the user, "" after it is closed, null before any click; saved
	 * and restored across recreation.
	 */
	private String expandedWelle;
	/**
	 * Index 0 is the up arrow for an opened row and index 1 the down arrow for a closed one;
	 * toggleArrow and expandClickedLoopView depend on this order.
	 */
	private Drawable[] activeIcons;
	/**
	 * Maps each inflated row view to its sub-stream; being a HashMap, its iteration order is not
	 * the on-screen row order.
	 */
	private HashMap<View, Welle> loopRows;
	/**
	 * Station shown; after onCreate's type switch this is always the parent, never a channel, loop
	 * or region entry.
	 */
	private Welle welle = null;
	/**
	 * Tab actually shown, as returned by initTabs; getPlayerBar and TabOnClickListener compare
	 * against it.
	 */
	private int whatToShow = SHOW_LIVE;

	
	/**
	 * Order matters: the station must be resolved and redirected to its parent before initTabs,
	 * because initTabs and the view builders read the parent's loops, regions and channels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded first because toggleArrow and expandClickedLoopView index into this array once
		// rows exist.
		activeIcons = new Drawable[]{
			ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_up, null),
			ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_down, null)
		};

		getApp().updateEpgData();

		if(getApp().getConfig().getOffBoardingDiscovery()){
			Timber.d("de.dradefen.AppDiscovery Init");

			AppDiscovery.Companion.get(getApplicationContext()).initAppById("de.midarel.ipv");
		}

		whatToShow = SHOW_LIVE;
		String welleId = null;

		// Without extras the id stays null and the tab stays SHOW_LIVE; an extra tab value may
		// still be overridden below.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			welleId = extras.getString("welle");
			whatToShow = extras.getInt(SHOW_TYPE_KEY, SHOW_LIVE);
		}

		// No id given: take the WellenId of the "radio" entry with the lowest Pos.
		if(welleId == null){
			welle = getApp().getDaoSession()
					.getWelleDao()
					.queryBuilder()
					.where(WelleDao.Properties.Type.eq("radio"))
					.orderAsc(WelleDao.Properties.Pos)
					.limit(1)
					.unique();

			welleId = welle.getWellenId();
		}

		Timber.d("welle: %s", welleId);

		// Yields null when the id matches no entry, which triggers the fallback below.
		welle = getApp().getDaoSession()
				.getWelleDao()
				.queryBuilder()
				.where(WelleDao.Properties.WellenId.eq(welleId))
				.unique();

		// evtl. erste Welle laden
		if(welle == null){
			// Fallback to the first "radio" entry by Pos, then fetch it again by its WellenId so
			// welle comes from the same query shape as above.
			welle = getApp().getDaoSession()
					.getWelleDao()
					.queryBuilder()
					.where(WelleDao.Properties.Type.eq("radio"))
					.orderAsc(WelleDao.Properties.Pos)
					.limit(1)
					.unique();

			welleId = welle.getWellenId();

			welle = getApp().getDaoSession()
					.getWelleDao()
					.queryBuilder()
					.where(WelleDao.Properties.WellenId.eq(welleId))
					.unique();
		}

		// Leaves the screen without tabs, title or content views when no entry can be found.
		if(welle == null){
			Timber.e("RadioActivity - welle ist null");

			return;
		}

		// Sub-stream types are swapped for their parent via channelId, loopId or regionId, and the
		// tab is forced to match, overriding any extra; for example a "loop" entry opens its
		// parent on SHOW_LOOPS. Other types keep the requested tab.
		switch(welle.getType()){
			case "channel":
				welle = getApp().getDaoSession()
						.getWelleDao()
						.queryBuilder()
						.where(WelleDao.Properties.Id.eq(welle.getChannelId()))
						.unique();

				whatToShow = SHOW_CHANNELS;
				break;
			case "loop":
				welle = getApp().getDaoSession()
						.getWelleDao()
						.queryBuilder()
						.where(WelleDao.Properties.Id.eq(welle.getLoopId()))
						.unique();

				whatToShow = SHOW_LOOPS;
				break;
			case "region":
				welle = getApp().getDaoSession()
						.getWelleDao()
						.queryBuilder()
						.where(WelleDao.Properties.Id.eq(welle.getRegionId()))
						.unique();

				whatToShow = SHOW_REGIONS;
				break;
		}

		// The image is requested with welleId, the id asked for before the parent swap, while the
		// resource id comes from the parent's WellenId.
		loadImage(welleId, findViewById(R.id.bannerImage), WellenResources.getHeaderImageResourceIdByWellenId(welle.getWellenId()));

		Timber.d("welle: %s [%s]", welle, welle.getId());

		getApp().setWelle(welle);

		// May change a list tab to SHOW_LIVE when the parent has nothing for that tab.
		whatToShow = initTabs(whatToShow);

		final WdrPlayerBar playerbar = findViewById(R.id.radioPlayerBar);
		playerbar.setTextStopId(R.string.stopRadioLivestream);
		// Every list tab asks for the volumeter variant with a button; only the live tab uses the
		// one without.
		boolean withButton = (whatToShow == SHOW_CHANNELS ||whatToShow == SHOW_LOOPS || whatToShow == SHOW_REGIONS);
		playerbar.setVolumeterId(WellenResources.getVolumeterId(welle.getWellenId(), withButton));


		switch(whatToShow){
			case SHOW_CHANNELS:
				setTitle(R.string.tb_tv_radio_channels);
				createChannelsView();
				break;

			case SHOW_REGIONS:
				setTitle(R.string.tb_tv_radio_regions);
				createRegionsView();
				break;

			case SHOW_LOOPS:
				if (WellenResources.isWelleCosmo(welle.getWellenId())) {
					setTitle(R.string.tb_tv_radio_sprachen);

				} else {
					setTitle(R.string.tb_tv_radio_loops);
				}
				createLoopsView();
				break;

			case SHOW_LIVE:
			default:
				// For example a station named "ABC" gives the argument "abc" to the title format.
				setTitle(getString(R.string.tb_tv_radio_hoeren_s, welle.getName().toLowerCase()));
				createLivestreamView();

				break;
		}

		Timber.d("welle: %s", welle);
	}

	/**
	 * Always ends here and opens the station list, rather than returning to whatever screen came
	 * before.
	 */
	@Override
	public void onBackPressed(){
		finish();
		Intent list = new Intent(this.getApplicationContext(), WellenViewActivity.class);
		startActivity(list);
	}


	/**
	 * Stores the opened row so onRestoreInstanceState can open it again after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("expandedWelle", expandedWelle);
	}


	/**
	 * Runs after onCreate, so for list tabs loopRows is already filled; each row is read by child
	 * index, 0 title, 1 description, 2 player bar.
	 */
	@Override
	public void onRestoreInstanceState(Bundle restoreInstanceState){
		super.onRestoreInstanceState(restoreInstanceState);

		expandedWelle = restoreInstanceState.getString("expandedWelle");

		if(!TextUtils.isEmpty(expandedWelle)){
			WdrTextView title;
			WdrTextView description;
			WdrPlayerBar playerBar;

			ViewGroup vg;

			for(Map.Entry<View, Welle> entry : loopRows.entrySet()){
				Welle _welle = entry.getValue();
				vg = (ViewGroup) entry.getKey();

				// Welle darstellen
				title = (WdrTextView) vg.getChildAt(0);
				description = (WdrTextView) vg.getChildAt(1);
				playerBar = (WdrPlayerBar) vg.getChildAt(2);

				// a playing row is built open already
				if(_welle.getWellenId().equals(expandedWelle) && description.getVisibility() != View.VISIBLE){
					// Opens the saved row only if it was built closed, which inflateStreams does
					// for rows that are not playing.
					toggleDescription(description, playerBar, title);
				}

				// schon gestartet
				// gespeicherte Welle setzen
				if(getApp().isAudioPlaying(_welle) && !_welle.getWellenId().equals(expandedWelle)){
					// A playing row is built with its description left visible, so for any playing
					// row other than the saved one this toggle closes it and the arrow is set to
					// match.
					toggleDescription(description, playerBar, title);
					toggleArrow(title, description);
				}
			}
		}
	}


	/**
	 * Counts are 0 or 1 so they can be summed into the number of visible tabs; returns the tab to
	 * show, which may differ from the requested one.
	 */
	private int initTabs(final int whatToShow){

		int loops = 1;
		int regions = 1;
		int channels = 1;
		int defaultTab = whatToShow;

		if(welle.getLoops() == null || welle.getLoops().isEmpty()){
			loops = 0;
		}

		if(welle.getRegionen() == null || welle.getRegionen().isEmpty()){
			regions = 0;
		}

		if(welle.getChannels() == null || welle.getChannels().isEmpty()){
			channels = 0;
		}

		// Example: SHOW_REGIONS requested for a station without regions gives SHOW_LIVE.
		if((loops == 0 && whatToShow == SHOW_LOOPS)
			|| (regions == 0 && whatToShow == SHOW_REGIONS)
			|| (channels == 0 && whatToShow == SHOW_CHANNELS)){
			defaultTab = SHOW_LIVE;
		}

		// Every tab other than SHOW_LIVE is reported with the suffix "Loop".
		getApp().trackUsage("Radio_" + welle.getName() + '_' + (defaultTab == SHOW_LIVE ? "Live" : "Loop"));

		// The live tab appears only if at least one list tab does; with no lists all four tabs are
		// hidden.
		initTab(loops != 0 || regions != 0 || channels != 0, R.id.liveStream, SHOW_LIVE, defaultTab);
		initTab(loops != 0, R.id.loopStreams, SHOW_LOOPS, defaultTab);
		initTab(regions != 0, R.id.regionStreams, SHOW_REGIONS, defaultTab);
		initTab(channels != 0, R.id.channelStreams, SHOW_CHANNELS, defaultTab);

		// Live counts as a tab only when another tab exists; for example loops and channels give 1
		// + 0 + 1 + 1 = 3.
		int tabCount = loops + regions + channels + (loops == 0 && regions == 0 && channels == 0 ? 0 : 1);

		// Abstände bei 3 Tabs verkleinern
		if(tabCount == 3){
			TabButton liveStream = findViewById(R.id.liveStream);
			TabButton loopStreams = findViewById(R.id.loopStreams);
			TabButton channelStreams = findViewById(R.id.channelStreams);

			// With three tabs, the live, loop and channel tabs get 80% of the live tab's left
			// padding and no right padding; for example 20 becomes round(16.0) = 16. The region
			// tab keeps its padding.
			int padding = (int) Math.round(liveStream.getPaddingLeft() * .8);
			liveStream.setPadding(padding, liveStream.getPaddingTop(), 0, liveStream.getPaddingBottom());
			channelStreams.setPadding(padding, channelStreams.getPaddingTop(), 0, channelStreams.getPaddingBottom());
			loopStreams.setPadding(padding, loopStreams.getPaddingTop(), 0, loopStreams.getPaddingBottom());
		}

		// With no tabs the switch container keeps the visibility set by the layout.
		if(tabCount > 0){
			findViewById(R.id.radioLiveLoopsSwitch).setVisibility(View.VISIBLE);
		}

		return defaultTab;
	}


	/**
	 * Hides the tab when show is false; otherwise wires the click, marks it active when its value
	 * equals defaultTab, and appends "aktiv" or "aktivieren" to its content description. Called
	 * once per tab and activity, so the suffix is added once.
	 */
	private void initTab(final boolean show, final int tabId, final int whatToShow, final int defaultTab){

		if(show){
			boolean isActive = false;
			if(defaultTab == whatToShow){
				isActive = true;
			}

			TabButton tab = findViewById(tabId);
			tab.setOnClickListener(new TabOnClickListener(whatToShow));
			tab.setActive(isActive);

			// COSMO: Sprachen statt Loops
			if(tabId == R.id.loopStreams){
				// The Cosmo description is set before the suffix below, so it receives the suffix
				// too.
				if(welle != null && WellenResources.isWelleCosmo(welle.getWellenId())){
					tab.setText(R.string.cosmo_tab_text);

					tab.setContentDescription(getString(R.string.tb_tab_sprachen));
				}
			}

			String addActive = "aktivieren";
			if(isActive){
				addActive = "aktiv";
			}
			tab.setContentDescription(tab.getContentDescription() + " " + addActive);
		}else{
			// ausblenden
			findViewById(tabId).setVisibility(View.GONE);
		}
	}


	/**
	 * The stream type comes from the "streamtype" preference, "hls" by default. If no stream of
	 * that type exists it returns early, so the bar gets no start listener and no EPG update.
	 */
	private void createLivestreamView(){
		Timber.v("view radio livestream");

		SharedPreferences settings = getSharedPreferences("Verbreitungsapp", Activity.MODE_PRIVATE);
		String streamType = settings.getString("streamtype", "hls");

		Stream stream = queryStream(welle, streamType);
		if(stream == null){
			Timber.e("keinen Stream für %s gefunden", streamType);

			return;
		}

		WdrPlayerBar playerBar = findViewById(R.id.radioPlayerBar);
		String playerBarContDescr = getResources().getString(R.string.tb_tv_radio_start_stream_s, welle.getName().toLowerCase());
		playerBar.setContentDescription(playerBarContDescr);

		// Hintergrundfarbe für Welle setzen
		Integer backgroundId = WellenResources.getColorResourceIdByWellenId(welle.getWellenId());
		// A null or non-positive id keeps the layout's background; only "kiraka" also switches to
		// black text and a black start/stop button.
		if(backgroundId != null && backgroundId > 0){
			playerBar.setBackgroundResource(backgroundId);

			// except kiraka-Button
			if("kiraka".equals(welle.getWellenId())){
				playerBar.setTextColor(getResources().getColor(R.color.black));
				playerBar.setButtonId(R.drawable.player_start_stop_black);
			}
		}

		// Settings Button
		findViewById(R.id.radioStreamSettings).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent showContent = new Intent(getApplicationContext(), SettingsActivity.class);
				showContent.setAction(Intent.ACTION_VIEW);
				startActivity(showContent);
			}
		});

		Timber.d("isPlaying: %s isPlaying(welle) %s", getApp().isAudioPlaying(), getApp().isAudioPlaying(welle));

		// Called before the listener is set, on every build of this view.
		updateEpg(welle.getWellenId());

		playerBar.setStartStreamListener(new StartStreamListener(getApp(), stream));

		// Each time the live view is built with the discovery flag on and a non-empty publisher
		// id, that publisher's count rises by 1.
		if(getApp().getConfig().getOffBoardingDiscovery() && !TextUtils.isEmpty(stream.getWelle().getPublisherId())){
			Timber.d("de.dradefen.AppDiscovery increment by 1 -> %s", stream.getWelle().getPublisherId());

			AppDiscovery.Companion.get(this).incrementPublisherById(stream.getWelle().getPublisherId(), 1);
		}

		// When this station already plays, the bottom bar is shown as stopped and the in-page bar
		// as active with a running volumeter; in SHOW_LIVE, getPlayerBar returns radioPlayerBar
		// because the ids match.
		if(getApp().isAudioPlaying(welle)){
			// playerBarBottom -> stopped

			View bottomView = findViewById(R.id.playingBottom);
			WdrPlayerBar playerBarBottom = null;
			if(bottomView != null){
				playerBarBottom = (WdrPlayerBar) bottomView;
				playerBarBottom.setPlayerIsStopped();
			}

			// playerBarView -> playing, volumeter anzeigen

			playerBar = getPlayerBar(welle.getWellenId());
			if(playerBar != null){
				playerBar.setActive(true);

				playerBar.showVolumeter();
				playerBar.startVolumeter();
			}

			findViewById(R.id.radioText).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Hides the live and channel views; loopStreamsView only becomes visible at the end of
	 * inflateStreams, so with no loops it keeps its layout visibility.
	 */
	private void createLoopsView(){
		if(welle == null)
			return;

		Timber.v("view radio loops");

		findViewById(R.id.liveStreamsView).setVisibility(View.GONE);
		findViewById(R.id.channelStreamsView).setVisibility(View.GONE);

		LinearLayout parent = findViewById(R.id.loopStreamsView);
		if(WellenResources.isWelleCosmo(welle.getWellenId())){
			TextView loopTitle = parent.findViewById(R.id.tvLoopLabel);
			loopTitle.setText(R.string.cosmo_loop_label);
		}

		List<Welle> loops = welle.getLoops();
		if(loops != null && !loops.isEmpty()){
			inflateStreams(welle, parent, loops);
		}
	}

	/**
	 * The title becomes the station name, a space and the layout's text; for example "A" and "B"
	 * give "A B".
	 */
	private void createRegionsView(){
		Timber.v("view radio regions");

		findViewById(R.id.liveStreamsView).setVisibility(View.GONE);
		findViewById(R.id.channelStreamsView).setVisibility(View.GONE);

		View parent = findViewById(R.id.regionStreamsView);
		parent.setVisibility(View.VISIBLE);

		TextView textView = findViewById(R.id.regionsTitle);
		textView.setText(String.format("%s %s", welle.getName(), textView.getText()));
		inflateStreams(welle, (LinearLayout) parent, welle.getRegionen());
	}

	private void createChannelsView() {
		Timber.v("view radio channels");

		findViewById(R.id.liveStreamsView).setVisibility(View.GONE);
		findViewById(R.id.regionStreamsView).setVisibility(View.GONE);

		View parent = findViewById(R.id.channelStreamsView);
		parent.setVisibility(View.VISIBLE);

		TextView textView = findViewById(R.id.channelsTitle);
		textView.setText(String.format("%s %s", welle.getName(), textView.getText()));
		inflateStreams(welle, (LinearLayout) parent, welle.getChannels());
	}

	/**
	 * Builds one row per entry in two passes: the first inflates all rows into loopRows, the
	 * second fills each and appends it to parent in list order. Each call replaces mPlayerBars and
	 * loopRows.
	 */
	private void inflateStreams(Welle welle, LinearLayout parent, List<Welle> wellen) {
		LayoutInflater li= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(li == null){
			return;
		}
		mPlayerBars = new ArrayList<>();

		loopRows = new HashMap<>();

		// Rows are keyed by their View in loopRows; the second loop finds each row again by its Welle
		// value.
		for(Welle w: wellen){
			// Not attached here; a row joins parent only at the end of the second pass, and only
			// if it has a stream.
			View v = li.inflate(R.layout.radio_loop, parent, false);
			if(v != null){
				loopRows.put(v, w);
			}
		}

		// Loop, die evtl. schon gestartet
		for(Welle loop : wellen){
			View row = Helper.getKeyByValue(loopRows, loop);
			// List rows always use the mp3 stream, unlike the live view, which reads the stream
			// type from the settings. A row without one is skipped: it stays in loopRows but is never
			// added to parent.
			Stream stream = queryStream(loop, "mp3");

			if(row == null || stream == null){
				continue;
			}

			String welleName = loop.getName();
			if (WellenResources.isWelleCosmo(this.welle.getWellenId())) {
				// Only the first " [" is changed; for example "Name [XY]" becomes "Name" and
				// "[XY]" on two lines.
				welleName = welleName.replaceFirst(" \\[", "\n[");
			}

			final WdrTextView title = row.findViewById(R.id.loopTitle);
			if(title != null){
				title.setText(welleName);
				// this.whatToShow already holds initTabs' result, because the view builders run
				// after it.
				title.setContentDescription(WellenResources.getContentDescription(this, this.whatToShow, loop, true));
			}

			final TextView description = row.findViewById(R.id.loopDescription);
			if(description != null){
				description.setText(loop.getDescription());

				// description invisible if nothing showed out
				if(TextUtils.isEmpty(loop.getDescription())){
					// An empty description takes no height even when it is made visible.
					description.setHeight(0);
				}

				// Rows that are not playing start closed; a playing row keeps its description
				// visible.
				if(getApp().isAudioPlaying(loop) == false){
					description.setVisibility(View.GONE);
				}
			}

			ViewGroup vgroup = (ViewGroup) Helper.getKeyByValue(loopRows, loop);
			// The player bar is always child 2 of the radio_loop row; rows without a ViewGroup get
			// no bar.
			final WdrPlayerBar playerBar = vgroup != null ? (WdrPlayerBar) vgroup.getChildAt(2) : null;
			if(playerBar != null){
				mPlayerBars.add(playerBar);
				// Playerbar per Tag der Welle zuordnen
				playerBar.setTag(loop.getWellenId());

				// The tag set above lets getPlayerBar find this bar by WellenId.
				playerBar.setTextStartId(R.string.startRadioLivestream);
				playerBar.setContentDescriptionStart(WellenResources.getContentDescription(this, this.whatToShow, loop, false));
				playerBar.setContentDescriptionStop(WellenResources.getContentDescription(this, this.whatToShow, loop, true));

				if(getApp().isAudioPlaying(loop) == false){
					playerBar.setVisibility(View.GONE);
				}

				// Button, volumeter and text colour all follow the parent station, so every row
				// shares its styling.
				playerBar.setButtonId(WellenResources.getStartStopImageId(welle.getWellenId()));
				playerBar.setVolumeterId(WellenResources.getVolumeterId(welle.getWellenId(), true));
				Integer textColor = WellenResources.getColorResourceIdByWellenId(this.welle.getWellenId());
				if(textColor != null && textColor > 0){
					playerBar.setTextColor(getResources().getColor(textColor));
				}

				// The listener gets the parent station plus the row's stream and the current tab.
				playerBar.setStartStreamListener(new StartLoopListener(getApp(), welle, stream, this.whatToShow));
			}

			if(title != null){
				title.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						expandClickedLoopView(loop, title, description, playerBar);
					}
				});
			}

			// A playing row shows its bar and title as active. Otherwise, if the service is
			// connected, has prepared this entry and is buffering, the row looks active too, so a
			// starting stream is not shown as stopped.
			if(getApp().isAudioPlaying(loop)){
				if(playerBar != null && title != null){
					playerBar.setVisibility(View.VISIBLE);
					playerBar.setActive(true);

					title.setBackgroundResource(R.color.backgroundLight);
					title.setActive(true);
				}
			}
			else if(getApp().isAudioPlayerServiceConnected()){
				AudioPlayerService audioPlayerService = getApp().getAudioPlayerService();
				if (audioPlayerService != null &&  audioPlayerService.isWellePrepared(loop)) {
					if (audioPlayerService.isBuffering()) {
						if (playerBar != null && title != null) {
							playerBar.setVisibility(View.VISIBLE);
							playerBar.setActive(true);

							title.setBackgroundResource(R.color.backgroundLight);
							title.setActive(true);
						}
					}
				}
			}

			parent.addView(row);
		}
		// Runs even when wellen is empty, which shows the container without rows.
		parent.setVisibility(View.VISIBLE);
	}


	@Override
    protected int getLayoutId(){
    	return R.layout.radio;
    }


	/**
	 * When nothing is playing on return, the service is told to stop as if by the user and the
	 * bottom player bar is hidden; nothing happens without a service.
	 */
	@Override
	protected void onResume(){
		super.onResume();

		// nichts spielt: Wiedergabe stoppen und untere Playerbar ausblenden
		if(getApp().isAudioPlaying() == false){
			AudioPlayerService audioPlayerService = getApp().getAudioPlayerService();
			if(audioPlayerService != null){
				audioPlayerService.stopPlayingByUser();

				if(getApp() != null){
					getApp().hidePlayerBarBottom();
				}
			}
		}
	}


	/**
	 * Matches the entry's id, os "android" and the given type; callers treat null as no stream
	 * found.
	 */
	public Stream queryStream(Welle welle, String type){
		return getApp().getDaoSession()
				.getStreamDao()
				.queryBuilder()
				.where(StreamDao.Properties.WelleId.eq(welle.getId()), 
						StreamDao.Properties.Os.eq("android"), 
						StreamDao.Properties.Type.eq(type))
				.unique();
	}


	/**
	 * May be called from another thread, so the update is posted to the UI thread. It applies only
	 * while the live view is visible and the id matches the shown station; the text view is made
	 * visible and selected only the first time.
	 */
	public void updateNowPlaying(final String wellenId, final String nowPlaying){

		runOnUiThread(new Runnable(){

			public void run(){
				if(findViewById(R.id.liveStreamsView).getVisibility() == View.VISIBLE && wellenId.equals(welle.getWellenId())){
					final WdrTextView radioText = findViewById(R.id.radioText);
					radioText.setText(nowPlaying);
					if(radioText.getVisibility() != View.VISIBLE){
						radioText.setVisibility(View.VISIBLE);
						radioText.setSelected(true);
					}
				}
			}
		});
	}


	/**
	 * In SHOW_LIVE this returns the page bar only when wellenId equals the station's id; in list
	 * tabs it returns the first view in that tab's container tagged with wellenId; otherwise null.
	 */
	public WdrPlayerBar getPlayerBar(String wellenId){

		WdrPlayerBar playerBar = null;

		// Playerbar richtig setzen
		if(whatToShow == RadioActivity.SHOW_LIVE){
			String viewWelleId = welle.getWellenId();

			if(wellenId != null &&
					viewWelleId != null &&
					wellenId.equals(viewWelleId)){
				playerBar = findViewById(R.id.radioPlayerBar);
			}
		}else if(whatToShow == RadioActivity.SHOW_LOOPS){
			playerBar = (WdrPlayerBar) Helper.getFirstViewByTag(findViewById(R.id.loopStreamsView), wellenId);
		}else if(whatToShow == RadioActivity.SHOW_REGIONS){
			playerBar = (WdrPlayerBar) Helper.getFirstViewByTag(findViewById(R.id.regionStreamsView), wellenId);
		}else if(whatToShow == RadioActivity.SHOW_CHANNELS){
			playerBar = (WdrPlayerBar) Helper.getFirstViewByTag(findViewById(R.id.channelStreamsView), wellenId);
		}

		return playerBar;
	}


	/**
	 * The description's visibility decides the direction; bar, description and title
	 * background/state switch together. The arrow is left to toggleArrow.
	 */
	private void toggleDescription(View description, WdrPlayerBar playerBar, WdrTextView title){
		Timber.d("toggle description");

		if(description.getVisibility() != View.VISIBLE){
			playerBar.setVisibility(View.VISIBLE);
			description.setVisibility(View.VISIBLE);
			title.setBackgroundResource(R.color.backgroundLight);
			title.setActive(true);
		}else{
			playerBar.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
			title.setBackgroundResource(R.color.background);
			title.setActive(false);
		}
	}


	/**
	 * Visits every row: the clicked one, matched by its title view, is toggled; every other opened
	 * row is closed, keeping its bar visible only if its stream plays.
	 */
	private void expandClickedLoopView(Welle _welle, WdrTextView clickTitle, TextView clickDescription, WdrPlayerBar clickPlayerBar){

		for(Map.Entry<View, Welle> entry : loopRows.entrySet()){
			Welle welleEntry = entry.getValue();

			ViewGroup vgroup = (ViewGroup) entry.getKey();

			WdrTextView title = (WdrTextView) vgroup.getChildAt(0);
			WdrTextView description = (WdrTextView) vgroup.getChildAt(1);
			WdrPlayerBar playerBar = (WdrPlayerBar) vgroup.getChildAt(2);

			// Das angeklickte Element zuerst
			if(title.equals(clickTitle)){
				Timber.i("AKTIV %s", welleEntry.getWellenId());

				toggleDescription(clickDescription, clickPlayerBar, clickTitle);

				toggleArrow(title, description);

				// merken für expandedContent
				if(clickDescription.getVisibility() == View.VISIBLE){
					expandedWelle = welleEntry.getWellenId();
				}else{
					expandedWelle = "";
				}

				// Schon gestartet, beim Aufklappen -> läft weiter
				if(getApp().isAudioPlaying(welleEntry)){
					playerBar.setActive(true);
					playerBar.startVolumeter();
				}else{
					playerBar.setPlayerIsStopped();
				}

				// zum angeklickten Element scrollen
				ScrollView radioDetails = findViewById(R.id.radioDetails);
				// Scrolls the ScrollView so the clicked row comes into view.
				radioDetails.requestChildFocus(vgroup, vgroup);
			}else{
				if(description.getVisibility() == View.VISIBLE){
					Timber.i("INAKTIV %s", welleEntry.getWellenId());

					title.setBackgroundResource(R.color.background);
					title.setCompoundDrawablesWithIntrinsicBounds(null, null, activeIcons[1], null);
					description.setVisibility(View.GONE);

					// Schon gestartet, beim Zuklappen -> läft weiter
					if(getApp().isAudioPlaying(welleEntry)){
						playerBar.setActive(true);
						playerBar.startVolumeter();
					}else{
						playerBar.setPlayerIsStopped();
						playerBar.setVisibility(View.GONE);
					}
				}
			}
		}
	}


	/**
	 * Chooses icon 0 when the description is visible and icon 1 otherwise; call it after any
	 * change to the description's visibility.
	 */
	private void toggleArrow(WdrTextView title, WdrTextView description){
		if(description.getVisibility() == View.VISIBLE){
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, activeIcons[0], null);
		}else{
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, activeIcons[1], null);
		}
	}


	/**
	 * Holds the tab it stands for; a click on the tab already shown does nothing, any other tab
	 * recreates the activity for the same station with that tab.
	 */
	private class TabOnClickListener implements View.OnClickListener{

		/**
		 * Shadows the outer field, hence RadioActivity.this.whatToShow in the check below.
		 */
		private final int whatToShow;

		private TabOnClickListener(final int whatToShow){
			this.whatToShow = whatToShow;
		}

		@Override
		public void onClick(View v){
			// Tab ist bereits der, den wir anzeigen wollen
			if(whatToShow == RadioActivity.this.whatToShow){
				return;
			}

			// bestehende Activity beenden
			RadioActivity.this.finish();

			// neue Activity vorbereiten
			Intent showRadioActivity = new Intent(RadioActivity.this, RadioActivity.class);
			// ... mit Daten
			showRadioActivity.putExtra("welle", RadioActivity.this.welle.getWellenId());
			// onCreate may still override this tab when the station has no entries for it.
			showRadioActivity.putExtra(SHOW_TYPE_KEY, whatToShow);

			showRadioActivity.setFlags(showRadioActivity.getFlags()
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// neue Activity starten
			RadioActivity.this.startActivity(showRadioActivity);
		}
	}
}
