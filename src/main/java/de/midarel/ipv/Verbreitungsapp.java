package de.midarel.ipv;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;

import de.midarel.ipv.activities.BandwidthHelpActivity;
import de.midarel.ipv.activities.BaseActivity;
import de.midarel.ipv.activities.DatenschutzActivity;
import de.midarel.ipv.activities.ImprintActivity;
import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.OnlineActivity;
import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.activities.SettingsActivity;
import de.midarel.ipv.activities.Splash;
import de.midarel.ipv.activities.TvActivity;
import de.midarel.ipv.activities.WellenViewActivity;
import de.midarel.ipv.activities.listener.StopStreamListener;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.MenuEntry;
import de.midarel.ipv.beans.SendungsEintraege;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.beans.WdrStream;
import de.midarel.ipv.beans.WdrWelle;
import de.midarel.ipv.db.Config;
import de.midarel.ipv.db.ConfigDao;
import de.midarel.ipv.db.DaoMaster;
import de.midarel.ipv.db.DaoSession;
import de.midarel.ipv.db.LayoutImages;
import de.midarel.ipv.db.LayoutWelle;
import de.midarel.ipv.db.LayoutWelleDao;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;
import de.midarel.ipv.epg.EpgStorage;
import de.midarel.ipv.provider.PushProvider;
import de.midarel.ipv.provider.TokenProvider;
import de.midarel.ipv.provider.TokenProviderAmazon;
import de.midarel.ipv.provider.TokenProviderAndroid;
import de.midarel.ipv.rest.ContentDeliveryClient;
import de.midarel.ipv.rest.HealthCheckClient;
import de.midarel.ipv.rest.MetadataClient;
import de.midarel.ipv.rest.RadioApiClient;
import de.midarel.ipv.rest.UploadClient;
import de.midarel.ipv.rest.VorschlagslisteClient;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.services.WdrWatchService;
import de.midarel.ipv.tasks.DirectUploadTask;
import de.midarel.ipv.tasks.EpgUpdateThread;
import de.midarel.ipv.tasks.EpgWelleData;
import de.midarel.ipv.tasks.HealthCheckThread;
import de.midarel.ipv.tasks.SendungRefresherRunnable;
import de.midarel.ipv.tasks.WdrConfigDownloadTask;
import de.midarel.ipv.util.NetworkUtils;
import de.midarel.ipv.views.WdrPlayerBar;
import de.midarel.ipv.webtrekk.AppTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * Application class: holds the stored config, the database session, the bound audio player
 * service, the push providers and the tracker. Its simple name is also the name of the app's
 * preferences file.
 */
public class Verbreitungsapp extends Application implements EpgUpdateThread.Callback, HealthCheckThread.Callback {

    private static final String DB_NAME = "verbreitungsapp-db";
    private static final String CONFIG_TYP = "config";
    private static final String AUDIO_CHANNEL_ID = "wdraudio";
    private static final String PUSH_CHANNEL_ID = "wdrpush";
    private static final String DIREKT_CHANNEL_ID = "wdrdirekt";
    /**
     * "direkt": a health check every 5 minutes while the process lives, the tag list every hour.
     */
    private static final long HEALTH_CHECK_INTERVAL_MS = 5L * 60L * 1000L;
    private static final long SENDUNGEN_REFRESH_INTERVAL_MS = 60L * 60L * 1000L;
    private static final String PREF_SENDUNGEN = "direkt.sendungsvorschlagliste";
    private static final String PREF_KEY_ACCEPTED = "direkt.accepted";

    private static Verbreitungsapp instance;

    private DaoSession daoSession;
    private WdrConfig config;
    private WeakReference<Splash> splashReference;
    private volatile Activity currentActivity;
    private volatile Welle welle;

    private final EpgStorage epgStorage = new EpgStorage();
    private EpgUpdateThread epgUpdateThread;
    private RadioApiClient radioApiClient;
    private ContentDeliveryClient contentDeliveryClient;
    private AppTracker appTracker;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HealthCheckThread healthCheckThread;
    private HealthCheckClient healthCheckClient;
    private VorschlagslisteClient vorschlagslisteClient;
    private MetadataClient metadataClient;
    private UploadClient uploadClient;
    /**
     * Direkt is on until a health check fails.
     */
    private volatile boolean directOff = false;
    private volatile long lastHealthCheckTime = 0;
    private SendungsEintraege sendungen;
    /**
     * Running uploads by key, in start order. A task adds itself, a finished one is removed.
     */
    private final Map<UUID, DirectUploadTask> uploads = Collections.synchronizedMap(new LinkedHashMap<UUID, DirectUploadTask>());
    private Beitrag beitrag;
    private boolean userAcceptedActAgb = false;

    private TokenProvider tokenProvider;
    private PushProvider pushProvider;

    private AudioPlayerService audioPlayerService;
    private boolean audioPlayerServiceBound = false;
    /**
     * The stream handed to startAudioStream; it is prepared once the service is connected.
     */
    private Stream audioStream;

    private final ServiceConnection audioPlayerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Timber.d("AudioPlayerService verbunden");
            audioPlayerService = ((AudioPlayerService.AudioPlayerBinder) binder).getService();
            audioPlayerService.setApp(Verbreitungsapp.this);
            if (audioStream != null) {
                audioPlayerService.prepareStream(audioStream);
                audioPlayerService.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("AudioPlayerService getrennt");
            audioPlayerService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(AUDIO_CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
            // from Android 8 on the channel's sound is played, not the one of the push notification
            NotificationChannel pushChannel = new NotificationChannel(PUSH_CHANNEL_ID, "Nachrichten", NotificationManager.IMPORTANCE_DEFAULT);
            pushChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound_receive),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationManager.createNotificationChannel(pushChannel);
            notificationManager.createNotificationChannel(new NotificationChannel(DIREKT_CHANNEL_ID, "Uploads", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // FCM when the Firebase classes are there, otherwise ADM
        if (PushProvider.checkFirebaseServices()) {
            tokenProvider = new TokenProviderAndroid(this);
        } else {
            tokenProvider = new TokenProviderAmazon(this);
        }
        pushProvider = new PushProvider(this, tokenProvider);
        pushProvider.setAutoRegister(PushProvider.isPushAllowed(this));
    }

    public static Verbreitungsapp getInstance() {
        return instance;
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(instance);
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = DaoMaster.newDevSession(this, DB_NAME);
        }
        return daoSession;
    }

    /**
     * The stored config, or an empty one while none is stored. Never null.
     */
    public synchronized WdrConfig getConfig() {
        if (config == null) {
            config = new WdrConfig(loadStoredConfig());
        }
        return config;
    }

    private Config loadStoredConfig() {
        return getDaoSession().getConfigDao().queryBuilder()
                .orderDesc(ConfigDao.Properties.LastModified)
                .limit(1)
                .unique();
    }

    /**
     * Downloads the config; configLoaded then ends the splash.
     */
    public void checkConfig(Splash splash) {
        splashReference = new WeakReference<>(splash);
        new WdrConfigDownloadTask(this, CONFIG_TYP).execute(getString(R.string.updateUrl));
    }

    /**
     * Called by WdrConfigDownloadTask, cfg is null when the download failed. A new config replaces
     * the stored one; without it the stored one is used, and without both the splash ends with an
     * error.
     */
    public void configLoaded(String typ, WdrConfig cfg) {
        Timber.d("configLoaded %s", typ);
        Splash splash = splashReference != null ? splashReference.get() : null;

        if (cfg != null) {
            storeConfig(cfg);
        } else if (loadStoredConfig() == null) {
            Timber.e("keine Konfiguration vorhanden");
            if (splash != null) {
                splash.endWithError();
            }
            return;
        }

        synchronized (this) {
            config = null;
            radioApiClient = null;
            contentDeliveryClient = null;
            healthCheckClient = null;
            vorschlagslisteClient = null;
            metadataClient = null;
            uploadClient = null;
        }
        if (appTracker != null) {
            appTracker.setWebtrekkUrl(getConfig().getWebtrekkUrl());
            appTracker.setWebtrekkPrefix(getConfig().getWebtrekkPrefix());
        }
        // the push server URL comes from the config, so the token is registered only now
        tokenProvider.updateToken();

        if (splash != null) {
            splash.endSplash();
        }
    }

    private void storeConfig(final WdrConfig cfg) {
        final DaoSession session = getDaoSession();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                session.getStreamDao().deleteAll();
                session.getWelleDao().deleteAll();
                session.getConfigDao().deleteAll();

                Config dbConfig = cfg.getAsDbConfig();
                session.getConfigDao().insert(dbConfig);
                storeWellen(session, cfg.getRadio(), "radio", dbConfig.getId());
                storeWellen(session, cfg.getTv(), "tv", dbConfig.getId());
            }
        });
    }

    /**
     * Stores the Wellen of one list with their streams, loops, regions and channels. parentId is
     * the config row for "radio" and "tv", otherwise the parent Welle row.
     */
    private void storeWellen(DaoSession session, List<WdrWelle> wellen, String relation, Long parentId) {
        if (wellen == null) {
            return;
        }
        short pos = 0;
        for (WdrWelle wdrWelle : wellen) {
            Welle w = new Welle();
            switch (relation) {
                case "radio" -> w.setRadioId(parentId);
                case "tv" -> w.setTvId(parentId);
                case "loops" -> w.setLoopId(parentId);
                case "regions" -> w.setRegionId(parentId);
                case "channels" -> w.setChannelId(parentId);
            }
            w.setPos(pos++);
            w.setWellenId(wdrWelle.getId());
            w.setType(wdrWelle.getType());
            w.setName(wdrWelle.getName());
            w.setDescription(wdrWelle.getDescription());
            w.setRadioTextUrl(wdrWelle.getRadioTextUrl());
            w.setRadioApiId(wdrWelle.getRadioApiId());
            w.setPublisherId(wdrWelle.getPublisherId());
            w.setOffBoardingStoryUrl(wdrWelle.getOffBoardingStoryUrl());
            session.getWelleDao().insert(w);

            if (wdrWelle.getStreams() != null) {
                for (WdrStream wdrStream : wdrWelle.getStreams()) {
                    Stream s = new Stream();
                    s.setWelleId(w.getId());
                    s.setUrl(wdrStream.getUrl());
                    s.setType(wdrStream.getType());
                    s.setOs(wdrStream.getOs());
                    session.getStreamDao().insert(s);
                }
            }
            storeWellen(session, wdrWelle.getLoops(), "loops", w.getId());
            storeWellen(session, wdrWelle.getRegions(), "regions", w.getId());
            storeWellen(session, wdrWelle.getChannels(), "channels", w.getId());
        }
    }

    /**
     * AppTracker checks the opt-out and the network itself.
     */
    public void trackUsage(String page) {
        if (appTracker == null) {
            WdrConfig cfg = getConfig();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            appTracker = new AppTracker(this, cfg.getWebtrekkUrl(), cfg.getWebtrekkPrefix(), getVersionString(), dm.widthPixels + "x" + dm.heightPixels);
        }
        appTracker.trackUsage(page);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Welle getWelle() {
        return welle;
    }

    public void setWelle(Welle welle) {
        this.welle = welle;
    }

    public String getVersionString() {
        return BuildConfig.VERSION_NAME;
    }

    public boolean appIsInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The first layout image of the Welle, null when there is none (the caller then shows its
     * local drawable).
     */
    public String getImageUrlForWelle(String wellenId) {
        LayoutWelle layoutWelle = getDaoSession().getLayoutWelleDao().queryBuilder()
                .where(LayoutWelleDao.Properties.WellenId.eq(wellenId))
                .limit(1)
                .unique();
        if (layoutWelle != null) {
            for (LayoutImages image : layoutWelle.getImages()) {
                if (!TextUtils.isEmpty(image.getUrl())) {
                    return image.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Entries of the drawer menu. Version and contact address are shown by the menu footer.
     */
    public List<MenuEntry> getMenu(Context context) {
        WdrConfig cfg = getConfig();
        List<MenuEntry> menu = new ArrayList<>();

        menu.add(new MenuEntry(context.getString(R.string.menuStart), null, R.drawable.menue_icon_startseite, 0,
                false, false, null, null, new Intent(context, MainActivity.class)));

        menu.add(new MenuEntry(context.getString(R.string.menuRadio), context.getString(R.string.tb_menu_radio), R.drawable.menue_icon_radio, 0,
                false, false, null, null, new Intent(context, WellenViewActivity.class)));
        List<Welle> radioWellen = getDaoSession().getWelleDao().queryBuilder()
                .where(WelleDao.Properties.RadioId.isNotNull())
                .orderAsc(WelleDao.Properties.Pos)
                .list();
        for (Welle radioWelle : radioWellen) {
            Intent intent = new Intent(context, RadioActivity.class);
            intent.putExtra("welle", radioWelle.getWellenId());
            menu.add(new MenuEntry(radioWelle.getName(), context.getString(R.string.tb_menu_radio_hoeren_s, radioWelle.getName()), R.drawable.menue_icon_blank, 0,
                    true, true, null, radioWelle.getWellenId(), intent));
        }

        if (cfg.getTv() != null && !cfg.getTv().isEmpty()) {
            menu.add(new MenuEntry(context.getString(R.string.menuTv), context.getString(R.string.tb_menu_fernsehen), R.drawable.menue_icon_fernsehen, 0,
                    false, false, null, null, new Intent(context, TvActivity.class)));
        }

        if (!TextUtils.isEmpty(cfg.getMediathekUrl())) {
            menu.add(new MenuEntry(context.getString(R.string.menuMediathek), context.getString(R.string.tb_menu_mediathek), R.drawable.menue_icon_mediathek, R.drawable.menue_icon_mediathek_externer_link,
                    false, false, "Mediathek", null, new Intent(Intent.ACTION_VIEW, Uri.parse(cfg.getMediathekUrl()))));
        }

        // like the online tile of MainActivity: external browser or OnlineActivity
        if (!cfg.getOnlineViewVerwenden() && !TextUtils.isEmpty(cfg.getOnlineUrl())) {
            menu.add(new MenuEntry(context.getString(R.string.online), context.getString(R.string.tb_menu_online), R.drawable.menue_icon_online, R.drawable.menue_icon_mediathek_externer_link,
                    false, false, "Online", null, new Intent(Intent.ACTION_VIEW, Uri.parse(cfg.getOnlineUrl()))));
        } else {
            menu.add(new MenuEntry(context.getString(R.string.online), context.getString(R.string.tb_menu_online), R.drawable.menue_icon_online, 0,
                    false, false, null, null, new Intent(context, OnlineActivity.class)));
        }

        menu.add(new MenuEntry(context.getString(R.string.menuWeitereApps), context.getString(R.string.tb_menu_appstore), R.drawable.menue_icon_weitere_icons, 0,
                false, false, null, null, null));
        addAppStoreEntry(menu, context.getString(R.string.menuWDRAktuell), null, R.drawable.menue_icon_wdr_aktuell, cfg.getAppStoreWdrAktuellUrl());
        addAppStoreEntry(menu, context.getString(R.string.menuARDMediathek), context.getString(R.string.tb_menu_ardmediathek), R.drawable.menue_icon_ard_mediathek, cfg.getAppStoreArdMediathekUrl());
        addAppStoreEntry(menu, context.getString(R.string.menuARDAudiothek), null, R.drawable.menue_icon_ard_audiothek, cfg.getAppStoreArdAudiothekUrl());

        menu.add(new MenuEntry(context.getString(R.string.menuSettings), context.getString(R.string.tb_menu_einstellungen), R.drawable.settings_menu_icon, 0,
                false, false, null, null, new Intent(context, SettingsActivity.class)));
        menu.add(new MenuEntry(context.getString(R.string.menuImprint), context.getString(R.string.tb_menu_impressum), R.drawable.menue_icon_impressum, 0,
                false, false, null, null, new Intent(context, ImprintActivity.class)));
        menu.add(new MenuEntry(context.getString(R.string.menuDatenschutz), context.getString(R.string.tb_menu_datenschutz), R.drawable.menue_icon_datenschutz, 0,
                false, false, null, null, new Intent(context, DatenschutzActivity.class)));
        menu.add(new MenuEntry(context.getString(R.string.menuBandwidth), context.getString(R.string.tb_menu_qualitaet_hilfe), R.drawable.menue_icon_bandbreite, 0,
                false, false, null, null, new Intent(context, BandwidthHelpActivity.class)));

        return menu;
    }

    private void addAppStoreEntry(List<MenuEntry> menu, String text, String contentDescription, int icon, String url) {
        if (!TextUtils.isEmpty(url)) {
            menu.add(new MenuEntry(text, contentDescription, icon, R.drawable.menue_icon_mediathek_externer_link,
                    true, true, null, null, new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
    }

    public EpgStorage getEpgStorage() {
        return epgStorage;
    }

    public synchronized RadioApiClient getRadioApiClient() {
        if (radioApiClient == null) {
            radioApiClient = new RadioApiClient(getCacheDir(), getConfig().getRadioApiServiceBaseUrl());
        }
        return radioApiClient;
    }

    /**
     * The base URL is the config's "Url der App Inhalte".
     */
    public synchronized ContentDeliveryClient getContentDeliveryClient() {
        if (contentDeliveryClient == null) {
            contentDeliveryClient = new ContentDeliveryClient(getConfig().getUrl());
        }
        return contentDeliveryClient;
    }

    /**
     * Queues an EPG refresh for every stored Welle with a RadioApi id.
     */
    public void updateEpgData() {
        if (epgUpdateThread == null) {
            epgUpdateThread = new EpgUpdateThread(this, this);
            epgUpdateThread.start();
            epgUpdateThread.prepareHandler();
        }
        List<Welle> wellen = getDaoSession().getWelleDao().queryBuilder()
                .where(WelleDao.Properties.RadioApiId.isNotNull())
                .list();
        for (Welle w : wellen) {
            if (!TextUtils.isEmpty(w.getRadioApiId())) {
                epgUpdateThread.queueUpdate(new EpgWelleData(w.getWellenId(), w.getRadioApiId()), 0);
            }
        }
    }

    /**
     * Runs on the EPG thread: the radio or TV screen showing that Welle redraws its table. The screen
     * and its Welle are read on the main thread, where a new screen sets both in one onCreate.
     */
    @Override
    public void onEpgUpdate(final EpgWelleData welleData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = currentActivity;
                final Welle shown = welle;
                if ((activity instanceof RadioActivity || activity instanceof TvActivity) && shown != null && welleData.getId() != null && welleData.getId().equals(shown.getWellenId())) {
                    ((BaseActivity) activity).updateEpg(welleData.getId());
                }
            }
        });
    }

    /**
     * Binds the player service if needed and plays the stream; the watch service stops the audio
     * when the app goes away.
     */
    public void startAudioStream(Stream stream) {
        Timber.d("startAudioStream %s", stream != null ? stream.getUrl() : null);
        audioStream = stream;
        startService(new Intent(this, WdrWatchService.class));
        if (audioPlayerService != null) {
            audioPlayerService.setApp(this);
            audioPlayerService.prepareStream(stream);
            audioPlayerService.start();
        } else if (!audioPlayerServiceBound) {
            audioPlayerServiceBound = bindService(new Intent(this, AudioPlayerService.class), audioPlayerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The stream that is playing or buffering, null otherwise.
     */
    public Stream getAudioStream() {
        if (audioPlayerService == null) {
            return audioStream;
        }
        if (audioPlayerService.isPlaying() || audioPlayerService.isBuffering()) {
            return audioPlayerService.getStream();
        }
        return null;
    }

    /**
     * Stops playback and the notification; the service stays bound.
     */
    public void stopAudioStream() {
        Timber.d("stopAudioStream");
        audioStream = null;
        if (audioPlayerService != null) {
            audioPlayerService.stop();
        }
    }

    /**
     * Called by AudioPlayerService.stop().
     */
    public void retireAudioPlayer() {
        audioStream = null;
    }

    public void doUnbindAudioPlayerService() {
        if (audioPlayerServiceBound) {
            audioPlayerServiceBound = false;
            unbindService(audioPlayerConnection);
        }
        audioPlayerService = null;
    }

    public boolean isAudioPlaying() {
        return audioPlayerService != null && audioPlayerService.isPlaying();
    }

    public boolean isAudioPlaying(Welle welle) {
        return isAudioPlaying() && audioPlayerService.isWellePrepared(welle);
    }

    public boolean isAudioBuffering() {
        return audioPlayerService != null && audioPlayerService.isBuffering();
    }

    public boolean isAudioWellePrepared(Welle welle) {
        return audioPlayerService != null && audioPlayerService.isWellePrepared(welle);
    }

    public boolean isAudioPlayerServiceConnected() {
        return audioPlayerService != null;
    }

    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    public String getAudioPlayerChannelId() {
        return AUDIO_CHANNEL_ID;
    }

    /**
     * Brings the player bar of the playing Welle in line with the state
     * (AudioPlayerService.PLAYER_STATE_*).
     */
    public void audioPlayerStateChanged(int state) {
        Timber.d("audioPlayerStateChanged %d", state);
        if (audioPlayerService == null) {
            return;
        }
        WdrPlayerBar playerBar = findPlayerBarOnScreen(audioPlayerService.getCurrentWellenId());
        if (playerBar == null) {
            return;
        }
        switch (state) {
            case AudioPlayerService.PLAYER_STATE_PLAYING:
                showGlobalPlayerBar(playerBar);
                playerBar.setActive(true);
                playerBar.setPlayerIsBuffering(false);
                break;
            case AudioPlayerService.PLAYER_STATE_BUFFERING:
                showGlobalPlayerBar(playerBar);
                playerBar.setPlayerIsBuffering(true);
                break;
            default:
                playerBar.setPlayerIsStopped();
                break;
        }
    }

    private void showGlobalPlayerBar(WdrPlayerBar playerBar) {
        Stream stream = audioPlayerService.getStream();
        if (playerBar.isGlobalPlayerBar() && stream != null) {
            playerBar.setVisibility(View.VISIBLE);
            playerBar.setOnClickListener(new StopStreamListener(this, stream.getWelle()));
        }
    }

    /**
     * The bar of the Welle on a radio screen, otherwise the bottom bar of the current screen.
     */
    public WdrPlayerBar findPlayerBarOnScreen(String wellenId) {
        if (currentActivity instanceof RadioActivity) {
            WdrPlayerBar playerBar = ((RadioActivity) currentActivity).getPlayerBar(wellenId);
            if (playerBar != null) {
                return playerBar;
            }
        }
        return findPlayerBarBottom();
    }

    public WdrPlayerBar findPlayerBarBottom() {
        Activity activity = currentActivity;
        if (activity == null) {
            return null;
        }
        return activity.findViewById(R.id.playingBottom);
    }

    public void hidePlayerBarBottom() {
        WdrPlayerBar playerBar = findPlayerBarBottom();
        if (playerBar != null) {
            playerBar.setVisibility(View.GONE);
        }
    }

    public TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /**
     * The stored push token, null when there is none.
     */
    public String getPushToken() {
        String token = tokenProvider.loadToken();
        return TextUtils.isEmpty(token) ? null : token;
    }

    public void storePushToken(String token) {
        tokenProvider.storeToken(token);
    }

    public boolean isPushTokenValidatedServer() {
        return pushProvider.isRegistered();
    }

    // --- direkt

    /**
     * Null while the config has no health check URL.
     */
    public synchronized HealthCheckClient getHealthCheckClient() {
        if (healthCheckClient == null && !TextUtils.isEmpty(getConfig().getHealthCheckUrl())) {
            healthCheckClient = new HealthCheckClient(getConfig().getHealthCheckUrl());
        }
        return healthCheckClient;
    }

    /**
     * Null while the config has no tag list URL.
     */
    public synchronized VorschlagslisteClient getVorschlagslisteClient() {
        if (vorschlagslisteClient == null && !TextUtils.isEmpty(getConfig().getVorschlagslisteUrl())) {
            vorschlagslisteClient = new VorschlagslisteClient(getConfig().getVorschlagslisteUrl());
        }
        return vorschlagslisteClient;
    }

    /**
     * Null while the config has no metadata URL.
     */
    public synchronized MetadataClient getMetadataClient() {
        if (metadataClient == null && !TextUtils.isEmpty(getConfig().getMetadataUrl())) {
            metadataClient = new MetadataClient(getConfig().getMetadataUrl());
        }
        return metadataClient;
    }

    /**
     * Each upload passes its full URL (submitFileUrl of the metadata answer), so the metadata URL
     * only gives Retrofit its base. Null while the config has none.
     */
    public synchronized UploadClient getUploadClient() {
        if (uploadClient == null && !TextUtils.isEmpty(getConfig().getMetadataUrl())) {
            uploadClient = new UploadClient(getConfig().getMetadataUrl());
        }
        return uploadClient;
    }

    /**
     * The first call starts the health check thread with a check at once, and the hourly tag list
     * refresh; later calls do nothing. Each check queues the next one (onHealthCheck).
     */
    public synchronized void startPeriodicHealthCheck() {
        if (healthCheckThread == null) {
            healthCheckThread = new HealthCheckThread(this, this);
            healthCheckThread.start();
            healthCheckThread.prepareHandler();
            healthCheckThread.queueCheck(0);
            mainHandler.post(new SendungRefresherRunnable(this, mainHandler, SENDUNGEN_REFRESH_INTERVAL_MS));
        }
    }

    /**
     * Runs on the health check thread. A failed check, or one without a client, turns direkt off,
     * a successful one on again. No menu entry depends on it in this version.
     */
    @Override
    public void onHealthCheck(final boolean success, final long lastDelay) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLastHealthCheckTime();
                if (isDirectOff() == success) {
                    Timber.v("DirectOff war: %s, ist nun %s", isDirectOff(), !success);
                    setDirectOff(!success);
                }
            }
        });
        healthCheckThread.queueCheck(HEALTH_CHECK_INTERVAL_MS);
    }

    public void updateLastHealthCheckTime() {
        lastHealthCheckTime = System.currentTimeMillis();
    }

    public boolean isDirectOff() {
        return directOff;
    }

    public void setDirectOff(boolean directOff) {
        this.directOff = directOff;
    }

    /**
     * The tag list: the stored one, or an empty one (revision 0) while none is stored. Never null,
     * because SendungRefresher only merges into an existing list.
     */
    public synchronized SendungsEintraege getSendungen() {
        if (sendungen == null) {
            String json = getSharedPreferences(Verbreitungsapp.class.getSimpleName(), MODE_PRIVATE).getString(PREF_SENDUNGEN, null);
            sendungen = json != null ? new Gson().fromJson(json, SendungsEintraege.class) : new SendungsEintraege();
        }
        return sendungen;
    }

    public synchronized void setSendungen(SendungsEintraege sendungen) {
        this.sendungen = sendungen;
    }

    /**
     * Stores the list as JSON in the app's preferences; getSendungen reads it after a restart.
     */
    public void persistSendungsvorschlagliste(SendungsEintraege sendungen) {
        getSharedPreferences(Verbreitungsapp.class.getSimpleName(), MODE_PRIVATE).edit()
                .putString(PREF_SENDUNGEN, new Gson().toJson(sendungen))
                .apply();
    }

    public void putUpload(UUID uuid, DirectUploadTask upload) {
        uploads.put(uuid, upload);
    }

    public DirectUploadTask getUpload(UUID uuid) {
        return uploads.get(uuid);
    }

    /**
     * A copy, so uploads may end while the keys are walked.
     */
    public List<UUID> getUploadsKeys() {
        synchronized (uploads) {
            return new ArrayList<>(uploads.keySet());
        }
    }

    public void removeUpload(UUID uuid) {
        uploads.remove(uuid);
    }

    public boolean isEmptyUploads() {
        return uploads.isEmpty();
    }

    public void clearUploads() {
        uploads.clear();
    }

    /**
     * The form draft of the direkt screens, kept while the process lives.
     */
    public Beitrag getBeitrag() {
        return beitrag;
    }

    public void setBeitrag(Beitrag beitrag) {
        this.beitrag = beitrag;
    }

    /**
     * Key in the default preferences under which the direkt screens keep the terms acceptance. It
     * contains the terms URL, so a new terms page has to be accepted again.
     */
    public String getUserAcceptedAgbVersionKey() {
        return PREF_KEY_ACCEPTED + "." + getConfig().getUrlAgb();
    }

    /**
     * Whether the terms are accepted in the form now; the direkt screens set it from the
     * preferences and from the check box.
     */
    public boolean isUserAcceptedActAgb() {
        return userAcceptedActAgb;
    }

    public void setUserAcceptedActAgb(boolean userAcceptedActAgb) {
        this.userAcceptedActAgb = userAcceptedActAgb;
    }
}
