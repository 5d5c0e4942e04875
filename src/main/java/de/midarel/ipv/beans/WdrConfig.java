/*
 * Holds the app's remote settings: content URL and version, help, imprint, privacy and news pages,
 * a contact address, store links and labels, three onboarding blocks, tracking and push endpoints,
 * the "direkt" upload settings, and the radio and TV station lists. An instance is filled either
 * through setters or from a stored Config through the converting constructor. getAsDbConfig turns
 * it back into a Config stamped with the current time. Several fields start with built-in
 * defaults: a few paths keep a default when the incoming value is null or empty, while most
 * overwrite it unconditionally. equals and hashCode use the same fourteen fields, so equal
 * instances always hash alike.
 */
package de.midarel.ipv.beans;

import android.text.TextUtils;

import de.midarel.ipv.db.Config;
import de.midarel.ipv.db.Welle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Config Object der App.
 */
public class WdrConfig {

    /**
     * Filled only by setType, since neither constructor assigns it, so an instance built from a
     * Config has it null; besides its getter, only toString reads it.
     */
    private String type;

    /**
     * Both come from the stored Config or the setters, carry no default, and take part in equals
     * and hashCode, so a change to either makes two configs unequal.
     */
    private String version;
    private String url;

    /**
     * Like type, these two are assigned only by their setters; apart from their getters, only
     * toString reads them.
     */
    private String versionLayout;
    private String urlLayout;

    /**
     * These four page defaults survive only the no-arg constructor and a null Config. The Config
     * constructor copies each stored value over them unchecked, so a null column yields null here,
     * unlike kontaktEmail and the webtrekk values.
     */
    private String hilfeUrl = "https://www.sender.example/apps/verbreitungsapp/html/hilfe.html";

    private String impressumUrl = "https://www.sender.example/apps/verbreitungsapp/html/impressum.html";

    private String datenschutzUrl = "https://www1.sender.example/hilfe/datenschutz102.html";

    private String onlineUrl = "https://www1.sender.example/nachrichten/index.html";

    /**
     * Kept unless the database or setKontaktEmail supplies a non-empty address.
     */
    private String kontaktEmail = "app@sender.example";

    /**
     * Same rule as the page URLs above: the Config constructor replaces this default with the
     * stored value, null included.
     */
    private String mediathekUrl = "https://ardmediathek.de/sender";

    /**
     * Store link and label pairs. The Config constructor overwrites all six defaults with the
     * stored values without a null check, and getAsDbConfig writes all six back.
     */
    private String appStoreArdAudiothekUrl = "https://apps.apple.com/us/app/ard-audiothek/id1224607890?itsct=apps_box_link&itscg=30200";

    private String appStoreArdMediathekUrl = "https://apps.apple.com/us/app/ard-mediathek/id981496660?itsct=apps_box_link&itscg=30200";

    private String appStoreWdrAktuellUrl = "https://apps.apple.com/us/app/sender-aktuell/id0000000000?itsct=apps_box_link&itscg=30200";

    private String appStoreWdrAktuellText = "Sender Aktuell";

    private String appStoreArdAudiothekText = "ARD Sounds";

    private String appStoreArdMediathekText = "ARD Mediathek";

    /**
     * True by default, but the Config constructor maps a null stored flag to false. An instance
     * from the no-arg constructor therefore has true, while one built from a Config without the
     * flag has false.
     */
    private boolean onlineViewVerwenden = true;

    /**
     * Both start false and come from the Config with null read as false. Their accessors are
     * getOffBoardingDiscovery, getOffboardingStories and setOffboardingStories, with differing
     * capitalisation.
     */
    private boolean offBoardingDiscovery = false;
    private boolean offBoardingStories = false;

    /**
     * The Config constructor and the setters below keep these when the stored or given URL or
     * prefix is null or empty, so a config read back from the database equals the parsed one.
     */
    private String webtrekkUrl = "https://tracker.example/YOUR_TRACK_ID/wt";
    private String webtrekkPrefix = "Sender_Sender App_Verbreitungsapp";

    /**
     * setRadioApiServiceBaseUrl keeps this default on null or empty input, but the Config
     * constructor assigns the stored value directly, so it can become null there. Part of equals
     * and hashCode.
     */
    private String radioApiServiceBaseUrl = "https://exporte.sender.example/radioapi/";

    /**
     * Base URL of the push server, from the XML attribute pushNotificationServer; PushProvider
     * appends "android/register" and the like without a separator, so it must end in "/".
     */
    private String pushNotificationServer;

    /**
     * "direkt" upload screens: terms page (NutzungActivity), help page (FunktionsActivity), the
     * health check, tag list (Vorschlagsliste) and metadata services, and the numbers the metadata
     * carries (tag of the app, form and terms-accepted value for media and for texts). The upload
     * URL itself comes with each metadata answer. Null until read from the XML or the database.
     */
    private String urlAgb;
    private String urlHilfeDirekt;
    private String healthCheckUrl;
    private String vorschlagslisteUrl;
    private String metadataUrl;
    /**
     * These are Integer rather than int, so they are null until set; each one is copied to and
     * from Config unchanged, null included.
     */
    private Integer tagIdApp;
    private Integer formIdMedia;
    private Integer nbOkMedia;
    private Integer formIdKommentar;
    private Integer nbOkKommentar;

    private boolean obFernsehenAktiv = false;
    private String obFernsehenHeadText;
    private String obFernsehenSubText;
    private String obFernsehenDownloadText;
    private String obFernsehenBackgroundUrl;
    private String obFernsehenBackgroundUrl32;
    private String obFernsehenBackgroundCopyright;

    /**
     * Same shape as the Fernsehen block, plus obAktuellLogoUrl. The flag defaults to false, and a
     * null stored flag also becomes false.
     */
    private boolean obAktuellAktiv = false;
    private String obAktuellHeadText;
    private String obAktuellSubText;
    private String obAktuellLogoUrl;
    private String obAktuellDownloadText;
    private String obAktuellBackgroundUrl;
    private String obAktuellBackgroundUrl32;
    private String obAktuellBackgroundCopyright;

    /**
     * Third block, with the same fields and flag handling as the Fernsehen one.
     */
    private boolean obMediathekAktiv = false;
    private String obMediathekHeadText;
    private String obMediathekSubText;
    private String obMediathekDownloadText;
    private String obMediathekBackgroundUrl;
    private String obMediathekBackgroundUrl32;
    private String obMediathekBackgroundCopyright;

    /**
     * Has no default, unlike mediathekUrl, so it stays null until a Config or
     * setMediathekUrlFernsehen supplies it.
     */
    private String mediathekUrlFernsehen;

    /**
     * A plain int, so it is 0 when never set. It is copied to and from Config and compared in
     * equals.
     */
    private int radioTextPullIntervall;

    /**
     * radio and tv are empty lists after the no-arg constructor or a null Config. They stay null
     * when a non-null Config carries no list for them, so readers must allow for null.
     */
    private List<WdrWelle> radio;
    private List<WdrWelle> tv;
    /**
     * Only setWdr fills it, so it is null after either constructor; toString prints it, and the
     * output then reads null.
     */
    private List<WdrWelle> wdr;

    /**
     * Default Konstruktor.
     */
    public WdrConfig() {
        // Creating radio and tv here means getRadio and getTv return a list, not null, on a fresh
        // instance; wdr is left null.
        radio = new ArrayList<WdrWelle>();
        tv = new ArrayList<WdrWelle>();
    }

    /**
     * Erzeugt ein WdrConfig aus einem Config Object fuer die Datenbank.
     *
     * @param config Datenbank Objekt
     */
    public WdrConfig(Config config) {

        // With no stored config, the field defaults above stay in place and only the two lists are
        // created, which matches the no-arg constructor.
        if (null == config) {
            radio = new ArrayList<WdrWelle>();
            tv = new ArrayList<WdrWelle>();
            return;
        }

        // From here each field is overwritten with the stored value, except where a check below
        // keeps the built-in default.
        this.version = config.getVersion();
        this.url = config.getUrl();
        this.hilfeUrl = config.getHilfeUrl();
        this.impressumUrl = config.getImpressumUrl();
        this.datenschutzUrl = config.getDatenschutzUrl();
        this.onlineUrl = config.getOnlineUrl();
        // A null Boolean from the database becomes false, not the field default true; the two
        // off-boarding flags below follow the same pattern.
        this.onlineViewVerwenden =
                (config.getOnlineViewVerwenden() != null) ? config.getOnlineViewVerwenden() : false;
        this.offBoardingDiscovery =
                (config.getOffBoardingDiscovery() != null) ? config.getOffBoardingDiscovery() : false;
        this.offBoardingStories =
                (config.getOffBoardingStories() != null) ? config.getOffBoardingStories() : false;

        if (!TextUtils.isEmpty(config.getKontaktEmail())) {
            this.kontaktEmail = config.getKontaktEmail();
        }
        // Same fallback for the tracking URL and prefix: TextUtils.isEmpty is true for null and
        // for zero length, and both cases keep the field default.
        if (!TextUtils.isEmpty(config.getWebtrekkUrl())) {
            this.webtrekkUrl = config.getWebtrekkUrl();
        }

        if (!TextUtils.isEmpty(config.getWebtrekkPrefix())) {
            this.webtrekkPrefix = config.getWebtrekkPrefix();
        }

        // Copied as stored, with no range check, so 0 or a negative interval passes through
        // unchanged.
        this.radioTextPullIntervall = config.getRadioTextPullIntervall();

        // Assigned directly rather than through setRadioApiServiceBaseUrl, so the setter's
        // null-or-empty fallback does not apply to a value read from the database.
        this.radioApiServiceBaseUrl = config.getRadioApiServiceBaseUrl();

        // There is no default for the push server, so a null column leaves this null.
        this.pushNotificationServer = config.getPushNotificationServer();

        this.urlAgb = config.getUrlAgb();
        this.urlHilfeDirekt = config.getUrlHilfeDirekt();
        this.healthCheckUrl = config.getHealthCheckUrl();
        this.vorschlagslisteUrl = config.getVorschlagslisteUrl();
        this.metadataUrl = config.getMetadataUrl();
        this.tagIdApp = config.getTagIdApp();
        this.formIdMedia = config.getFormIdMedia();
        this.nbOkMedia = config.getNbOkMedia();
        this.formIdKommentar = config.getFormIdKommentar();
        this.nbOkKommentar = config.getNbOkKommentar();

        // Overwrites the mediathek default unconditionally, as is also done for the store links
        // and texts below.
        this.mediathekUrl = config.getMediathekUrl();
        this.mediathekUrlFernsehen = config.getMediathekUrlFernsehen();

        this.appStoreWdrAktuellUrl = config.getAppStoreWdrAktuellUrl();
        this.appStoreArdAudiothekUrl = config.getAppStoreArdAudiothekUrl();
        this.appStoreArdMediathekUrl = config.getAppStoreArdMediathekUrl();

        this.appStoreWdrAktuellText = config.getAppStoreWdrAktuellText();
        this.appStoreArdAudiothekText = config.getAppStoreArdAudiothekText();
        this.appStoreArdMediathekText = config.getAppStoreArdMediathekText();

        // Each onboarding flag falls back to false when the stored Boolean is null; the texts and
        // URLs after it are copied as they are.
        this.obFernsehenAktiv = (config.getObFernsehenAktiv() != null) ? config.getObFernsehenAktiv() : false;

        this.obFernsehenHeadText = config.getObFernsehenHeadText();
        this.obFernsehenSubText = config.getObFernsehenSubText();
        this.obFernsehenDownloadText = config.getObFernsehenDownloadText();
        this.obFernsehenBackgroundUrl = config.getObFernsehenBackgroundUrl();
        this.obFernsehenBackgroundUrl32 = config.getObFernsehenBackgroundUrl32();
        this.obFernsehenBackgroundCopyright = config.getObFernsehenBackgroundCopyright();

        this.obAktuellAktiv = (config.getObAktuellAktiv() != null) ? config.getObAktuellAktiv() : false;

        this.obAktuellHeadText = config.getObAktuellHeadText();
        this.obAktuellSubText = config.getObAktuellSubText();
        this.obAktuellLogoUrl = config.getObAktuellLogoUrl();
        this.obAktuellDownloadText = config.getObAktuellDownloadText();
        this.obAktuellBackgroundUrl = config.getObAktuellBackgroundUrl();
        this.obAktuellBackgroundUrl32 = config.getObAktuellBackgroundUrl32();
        this.obAktuellBackgroundCopyright = config.getObAktuellBackgroundCopyright();

        this.obMediathekAktiv = (config.getObMediathekAktiv() != null) ? config.getObMediathekAktiv() : false;

        this.obMediathekHeadText = config.getObMediathekHeadText();
        this.obMediathekSubText = config.getObMediathekSubText();
        this.obMediathekDownloadText = config.getObMediathekDownloadText();
        this.obMediathekBackgroundUrl = config.getObMediathekBackgroundUrl();
        this.obMediathekBackgroundUrl32 = config.getObMediathekBackgroundUrl32();
        this.obMediathekBackgroundCopyright = config.getObMediathekBackgroundCopyright();

        // Each stored Welle is wrapped in a new WdrWelle, keeping the stored order, and the list
        // is presized to the source count. If getRadio returns null, the field stays null, because
        // this branch never created an empty list.
        if (config.getRadio() != null) {
            this.radio = new ArrayList<WdrWelle>(config.getRadio().size());
            for (Welle w : config.getRadio()) {
                this.radio.add(new WdrWelle(w));
            }
        }

        // Same conversion for tv. It is independent of radio, so one list can be filled while the
        // other stays null.
        if (config.getTv() != null) {
            this.tv = new ArrayList<WdrWelle>(config.getTv().size());
            for (Welle w : config.getTv()) {
                this.tv.add(new WdrWelle(w));
            }
        }
    }

    /**
     * Erzeugt ein DB Config Object aus dem WdrConfig Object.
     */
    public Config getAsDbConfig() {
        // Only scalar settings are written. Radio, tv, wdr, type, versionLayout and urlLayout are
        // not part of the result, so a round trip through the database drops them (radio and tv
        // are stored as Welle rows by the caller).
        Config c = new Config();

        // Stamped with the current time on every call, so two calls on the same unchanged instance
        // give Configs that differ in lastModified.
        c.setLastModified(new Date());

        // Every scalar is copied as held: nulls in this object become nulls in the Config, and no
        // default fallback is applied on the way out.
        c.setRadioTextPullIntervall(this.radioTextPullIntervall);
        c.setUrl(this.url);
        c.setHilfeUrl(this.hilfeUrl);
        c.setImpressumUrl(this.impressumUrl);

        c.setVersion(this.version);
        c.setDatenschutzUrl(this.datenschutzUrl);
        c.setOnlineUrl(this.onlineUrl);
        // kontaktEmail can never be null or empty at this point. Its default is non-empty, and
        // both the Config constructor and setKontaktEmail replace it only with a non-empty value.
        c.setKontaktEmail(this.kontaktEmail);

        c.setMediathekUrl(this.mediathekUrl);

        c.setAppStoreWdrAktuellUrl(this.appStoreWdrAktuellUrl);
        c.setAppStoreWdrAktuellText(this.appStoreWdrAktuellText);

        c.setAppStoreArdMediathekUrl(this.appStoreArdMediathekUrl);
        c.setAppStoreArdMediathekText(this.appStoreArdMediathekText);

        c.setAppStoreArdAudiothekUrl(this.appStoreArdAudiothekUrl);
        c.setAppStoreArdAudiothekText(this.appStoreArdAudiothekText);

        // The flags are written as primitive booleans, so the database never receives null here,
        // even though the constructor allows for a null Boolean when reading.
        c.setOnlineViewVerwenden(this.onlineViewVerwenden);
        c.setOffBoardingDiscovery(this.offBoardingDiscovery);
        c.setOffBoardingStories(this.offBoardingStories);

        c.setMediathekUrlFernsehen(this.mediathekUrlFernsehen);

        c.setObFernsehenAktiv(this.obFernsehenAktiv);
        c.setObFernsehenHeadText(this.obFernsehenHeadText);
        c.setObFernsehenSubText(this.obFernsehenSubText);
        c.setObFernsehenDownloadText(this.obFernsehenDownloadText);
        c.setObFernsehenBackgroundUrl(this.obFernsehenBackgroundUrl);
        c.setObFernsehenBackgroundUrl32(this.obFernsehenBackgroundUrl32);
        c.setObFernsehenBackgroundCopyright(this.obFernsehenBackgroundCopyright);

        c.setObAktuellAktiv(this.obAktuellAktiv);
        c.setObAktuellHeadText(this.obAktuellHeadText);
        c.setObAktuellSubText(this.obAktuellSubText);
        c.setObAktuellLogoUrl(this.obAktuellLogoUrl);
        c.setObAktuellDownloadText(this.obAktuellDownloadText);
        c.setObAktuellBackgroundUrl(this.obAktuellBackgroundUrl);
        c.setObAktuellBackgroundUrl32(this.obAktuellBackgroundUrl32);
        c.setObAktuellBackgroundCopyright(this.obAktuellBackgroundCopyright);

        c.setObMediathekAktiv(this.obMediathekAktiv);
        c.setObMediathekHeadText(this.obMediathekHeadText);
        c.setObMediathekSubText(this.obMediathekSubText);
        c.setObMediathekDownloadText(this.obMediathekDownloadText);
        c.setObMediathekBackgroundUrl(this.obMediathekBackgroundUrl);
        c.setObMediathekBackgroundUrl32(this.obMediathekBackgroundUrl32);
        c.setObMediathekBackgroundCopyright(this.obMediathekBackgroundCopyright);

        // As with kontaktEmail, both webtrekk values are always non-empty here, because every
        // assignment to them is guarded by TextUtils.isEmpty.
        c.setWebtrekkUrl(this.webtrekkUrl);
        c.setWebtrekkPrefix(this.webtrekkPrefix);

        c.setRadioApiServiceBaseUrl(this.radioApiServiceBaseUrl);

        // Written even when null; reading it back through the Config constructor yields null
        // again, so it round-trips.
        c.setPushNotificationServer(this.pushNotificationServer);

        // The direkt values are written unchanged, null Integers included, because the Config
        // setters receive the boxed values.
        c.setUrlAgb(this.urlAgb);
        c.setUrlHilfeDirekt(this.urlHilfeDirekt);
        c.setHealthCheckUrl(this.healthCheckUrl);
        c.setVorschlagslisteUrl(this.vorschlagslisteUrl);
        c.setMetadataUrl(this.metadataUrl);
        c.setTagIdApp(this.tagIdApp);
        c.setFormIdMedia(this.formIdMedia);
        c.setNbOkMedia(this.nbOkMedia);
        c.setFormIdKommentar(this.formIdKommentar);
        c.setNbOkKommentar(this.nbOkKommentar);

        return c;
    }

    /**
     * Liefert die Version der Konfiguration.
     *
     * @return die version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setzt die Version der Konfiguration auf den uebergebenen Wert.
     *
     * @param version version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Liefert den Intervall, in dem die Radio-Text-Daten abgerufen werden.
     *
     * @return Intervall
     */
    public int getRadioTextPullIntervall() {
        return radioTextPullIntervall;
    }

    /**
     * Setzt den Intervall, in dem die Radio-Text-Daten abgerufen werden.
     *
     * @param radioTextPullIntervall Intervall
     */
    public void setRadioTextPullIntervall(int radioTextPullIntervall) {
        this.radioTextPullIntervall = radioTextPullIntervall;
    }

    /**
     * Liefert die Url der App Inhalte
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setzt die Url die der App Inhalte.
     *
     * @param url Url der App Inhalte
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Liefert eine Liste mit den Radio-Programmen.
     *
     * @return List aus WdrWelle
     */
    public List<WdrWelle> getRadio() {
        // Returns the live list, not a copy, so adding to or removing from it changes this config
        // and the result of equals and hashCode. It may be null, as described at the field.
        return radio;
    }

    /**
     * Setzt eine Liste mit den Radioprogrammen.
     *
     * @param radio List aus WdrWelle
     */
    public void setRadio(List<WdrWelle> radio) {
        // Stores the given reference without copying. Null is accepted, and equals and hashCode
        // handle a null list.
        this.radio = radio;
    }

    /**
     * Liefert eine Liste mit den TV-Programmen.
     *
     * @return List aus WdrWelle
     */
    public List<WdrWelle> getTv() {
        return tv;
    }

    /**
     * Setzt eine Liste mit den TV-Programmen.
     *
     * @param tv List aus WdrWelle
     */
    public void setTv(List<WdrWelle> tv) {
        // Same as setRadio: the reference is kept, not copied, and later changes to the caller's
        // list show up here.
        this.tv = tv;
    }

    /**
     * Liefert die Hilfe Url. Die Hilfe beinhaltet Informationen zu der
     * Verbreitungs App.
     *
     * @return url
     */
    public String getHilfeUrl() {
        return hilfeUrl;
    }

    /**
     * Setzt die Hilfe Url.
     *
     * @param hilfeUrl url
     */
    public void setHilfeUrl(String hilfeUrl) {
        this.hilfeUrl = hilfeUrl;
    }

    /**
     * Liefert die Url des Impressums.
     *
     * @return url
     */
    public String getImpressumUrl() {
        return impressumUrl;
    }

    /**
     * Setzt die Impressum Url.
     *
     * @param impressumUrl url
     */
    public void setImpressumUrl(String impressumUrl) {
        this.impressumUrl = impressumUrl;
    }

    public String getKontaktEmail() {
        return kontaktEmail;
    }

    /**
     * Null and empty input are ignored and the previous address is kept, as in the Config
     * constructor.
     */
    public void setKontaktEmail(String kontaktEmail) {
        if (!TextUtils.isEmpty(kontaktEmail)) {
            this.kontaktEmail = kontaktEmail;
        }
    }

    public String getVersionLayout() {
        return versionLayout;
    }

    public void setVersionLayout(String versionLayout) {
        this.versionLayout = versionLayout;
    }

    public String getUrlLayout() {
        return urlLayout;
    }

    public void setUrlLayout(String urlLayout) {
        this.urlLayout = urlLayout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the list given to setWdr, or null when setWdr was never called.
     */
    public List<WdrWelle> getWdr() {
        return wdr;
    }

    public void setWdr(List<WdrWelle> wdr) {
        this.wdr = wdr;
    }

    public String getRadioApiServiceBaseUrl() {
        return this.radioApiServiceBaseUrl;
    }

    public void setRadioApiServiceBaseUrl(String radioApiServiceBaseUrl) {
        // Null or empty input keeps the current value, which is the built-in default unless the
        // Config constructor or an earlier call replaced it.
        if (radioApiServiceBaseUrl != null && !radioApiServiceBaseUrl.isEmpty()) {
            this.radioApiServiceBaseUrl = radioApiServiceBaseUrl;
        }
    }

    public String getPushNotificationServer() {
        return pushNotificationServer;
    }

    public void setPushNotificationServer(String pushNotificationServer) {
        this.pushNotificationServer = pushNotificationServer;
    }

    public String getDatenschutzUrl() {
        return datenschutzUrl;
    }

    public void setDatenschutzUrl(String datenschutzUrl) {
        this.datenschutzUrl = datenschutzUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public void setWebtrekkUrl(String webtrekkUrl) {
        if (!TextUtils.isEmpty(webtrekkUrl)) {
            this.webtrekkUrl = webtrekkUrl;
        }
    }

    /**
     * Never null or empty, because each assignment to webtrekkUrl, including the initializer,
     * ensures that.
     */
    public String getWebtrekkUrl() {
        return this.webtrekkUrl;
    }

    public void setWebtrekkPrefix(String webtrekkPrefix) {
        if (!TextUtils.isEmpty(webtrekkPrefix)) {
            this.webtrekkPrefix = webtrekkPrefix;
        }
    }

    /**
     * Never null or empty, for the same reason as getWebtrekkUrl.
     */
    public String getWebtrekkPrefix() {
        return this.webtrekkPrefix;
    }

    public String getMediathekUrl() {
        return mediathekUrl;
    }

    public void setMediathekUrl(String mediathekUrl) {
        this.mediathekUrl = mediathekUrl;
    }

    public String getMediathekUrlFernsehen() {
        return mediathekUrlFernsehen;
    }

    public void setMediathekUrlFernsehen(String mediathekUrlFernsehen) {
        this.mediathekUrlFernsehen = mediathekUrlFernsehen;
    }

    public String getAppStoreWdrAktuellUrl() {
        return appStoreWdrAktuellUrl;
    }

    public void setAppStoreWdrAktuellUrl(String appStoreWdrAktuellUrl) {
        this.appStoreWdrAktuellUrl = appStoreWdrAktuellUrl;
    }

    public String getAppStoreArdAudiothekUrl() {
        return appStoreArdAudiothekUrl;
    }

    public void setAppStoreArdAudiothekUrl(String appStoreArdAudiothekUrl) {
        this.appStoreArdAudiothekUrl = appStoreArdAudiothekUrl;
    }

    public String getAppStoreArdMediathekUrl() {
        return appStoreArdMediathekUrl;
    }

    public void setAppStoreArdMediathekUrl(String appStoreArdMediathekUrl) {
        this.appStoreArdMediathekUrl = appStoreArdMediathekUrl;
    }

    public String getAppStoreWdrAktuellText() {
        return appStoreWdrAktuellText;
    }

    public void setAppStoreWdrAktuellText(String appStoreWdrAktuellText) {
        this.appStoreWdrAktuellText = appStoreWdrAktuellText;
    }

    public String getAppStoreArdAudiothekText() {
        return appStoreArdAudiothekText;
    }

    public void setAppStoreArdAudiothekText(String appStoreArdAudiothekText) {
        this.appStoreArdAudiothekText = appStoreArdAudiothekText;
    }

    public String getAppStoreArdMediathekText() {
        return appStoreArdMediathekText;
    }

    public void setAppStoreArdMediathekText(String appStoreArdMediathekText) {
        this.appStoreArdMediathekText = appStoreArdMediathekText;
    }

    public boolean getObFernsehenAktiv() {
        return obFernsehenAktiv;
    }

    public void setObFernsehenAktiv(boolean obFernsehenAktiv) {
        this.obFernsehenAktiv = obFernsehenAktiv;
    }

    public String getObFernsehenHeadText() {
        return obFernsehenHeadText;
    }

    public void setObFernsehenHeadText(String obFernsehenHeadText) {
        this.obFernsehenHeadText = obFernsehenHeadText;
    }

    public String getObFernsehenSubText() {
        return obFernsehenSubText;
    }

    public void setObFernsehenSubText(String obFernsehenSubText) {
        this.obFernsehenSubText = obFernsehenSubText;
    }

    public String getObFernsehenDownloadText() {
        return obFernsehenDownloadText;
    }

    public void setObFernsehenDownloadText(String obFernsehenDownloadText) {
        this.obFernsehenDownloadText = obFernsehenDownloadText;
    }

    public String getObFernsehenBackgroundUrl() {
        return obFernsehenBackgroundUrl;
    }

    public void setObFernsehenBackgroundUrl(String obFernsehenBackgroundUrl) {
        this.obFernsehenBackgroundUrl = obFernsehenBackgroundUrl;
    }

    public String getObFernsehenBackgroundUrl32() {
        return obFernsehenBackgroundUrl32;
    }

    public void setObFernsehenBackgroundUrl32(String obFernsehenBackgroundUrl32) {
        this.obFernsehenBackgroundUrl32 = obFernsehenBackgroundUrl32;
    }

    public String getObFernsehenBackgroundCopyright() {
        return obFernsehenBackgroundCopyright;
    }

    public void setObFernsehenBackgroundCopyright(String obFernsehenBackgroundCopyright) {
        this.obFernsehenBackgroundCopyright = obFernsehenBackgroundCopyright;
    }

    public boolean getObAktuellAktiv() {
        return obAktuellAktiv;
    }

    public void setObAktuellAktiv(boolean obAktuellAktiv) {
        this.obAktuellAktiv = obAktuellAktiv;
    }

    public String getObAktuellHeadText() {
        return obAktuellHeadText;
    }

    public void setObAktuellHeadText(String obAktuellHeadText) {
        this.obAktuellHeadText = obAktuellHeadText;
    }

    public String getObAktuellSubText() {
        return obAktuellSubText;
    }

    public void setObAktuellSubText(String obAktuellSubText) {
        this.obAktuellSubText = obAktuellSubText;
    }

    public String getObAktuellLogoUrl() {
        return obAktuellLogoUrl;
    }

    public void setObAktuellLogoUrl(String obAktuellLogoUrl) {
        this.obAktuellLogoUrl = obAktuellLogoUrl;
    }

    public String getObAktuellDownloadText() {
        return obAktuellDownloadText;
    }

    public void setObAktuellDownloadText(String obAktuellDownloadText) {
        this.obAktuellDownloadText = obAktuellDownloadText;
    }

    public String getObAktuellBackgroundUrl() {
        return obAktuellBackgroundUrl;
    }

    public void setObAktuellBackgroundUrl(String obAktuellBackgroundUrl) {
        this.obAktuellBackgroundUrl = obAktuellBackgroundUrl;
    }

    public String getObAktuellBackgroundUrl32() {
        return obAktuellBackgroundUrl32;
    }

    public void setObAktuellBackgroundUrl32(String obAktuellBackgroundUrl32) {
        this.obAktuellBackgroundUrl32 = obAktuellBackgroundUrl32;
    }

    public String getObAktuellBackgroundCopyright() {
        return obAktuellBackgroundCopyright;
    }

    public void setObAktuellBackgroundCopyright(String obAktuellBackgroundCopyright) {
        this.obAktuellBackgroundCopyright = obAktuellBackgroundCopyright;
    }

    public boolean getObMediathekAktiv() {
        return obMediathekAktiv;
    }

    public void setObMediathekAktiv(boolean obMediathekAktiv) {
        this.obMediathekAktiv = obMediathekAktiv;
    }

    public String getObMediathekHeadText() {
        return obMediathekHeadText;
    }

    public void setObMediathekHeadText(String obMediathekHeadText) {
        this.obMediathekHeadText = obMediathekHeadText;
    }

    public String getObMediathekSubText() {
        return obMediathekSubText;
    }

    public void setObMediathekSubText(String obMediathekSubText) {
        this.obMediathekSubText = obMediathekSubText;
    }

    public String getObMediathekDownloadText() {
        return obMediathekDownloadText;
    }

    public void setObMediathekDownloadText(String obMediathekDownloadText) {
        this.obMediathekDownloadText = obMediathekDownloadText;
    }

    public String getObMediathekBackgroundUrl() {
        return obMediathekBackgroundUrl;
    }

    public void setObMediathekBackgroundUrl(String obMediathekBackgroundUrl) {
        this.obMediathekBackgroundUrl = obMediathekBackgroundUrl;
    }

    public String getObMediathekBackgroundUrl32() {
        return obMediathekBackgroundUrl32;
    }

    public void setObMediathekBackgroundUrl32(String obMediathekBackgroundUrl32) {
        this.obMediathekBackgroundUrl32 = obMediathekBackgroundUrl32;
    }

    public String getObMediathekBackgroundCopyright() {
        return obMediathekBackgroundCopyright;
    }

    public void setObMediathekBackgroundCopyright(String obMediathekBackgroundCopyright) {
        this.obMediathekBackgroundCopyright = obMediathekBackgroundCopyright;
    }

    @Override
    public String toString() {
        // Prints the core fields and the three station lists through the lists' own toString, so
        // the list output depends on WdrWelle.toString. The onboarding, store, mediathek, push and
        // direkt fields are left out, and a null field prints as null.
        return "WdrConfig [type=" + type + ", version=" + version + ", versionLayout=" + versionLayout + ", url=" + url
                + ", urlLayout=" + urlLayout + ", hilfeUrl=" + hilfeUrl + ", impressumUrl=" + impressumUrl
                + ", radioTextPullIntervall=" + radioTextPullIntervall + ", radio=" + radio + ", tv=" + tv
                + ", wdr=" + wdr + ", datenschutzUrl=" + datenschutzUrl + ", kontaktEmail=" + kontaktEmail
                + ", onlineUrl=" + onlineUrl + ", webtrekkUrl=" + webtrekkUrl + ", webtrekkPrefix=" + webtrekkPrefix
                + ", radioApi=" + radioApiServiceBaseUrl + "]";
    }

    @Override
    public int hashCode() {
        // A 31-based hash over the same fourteen fields that equals compares, so equal configs
        // hash alike. For example, with hilfeUrl null, the first two steps take result from 1 to
        // 31 to 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hilfeUrl == null) ? 0 : hilfeUrl.hashCode());
        result = prime * result + ((hilfeUrl == null) ? 0 : hilfeUrl.hashCode());
        result = prime * result + ((impressumUrl == null) ? 0 : impressumUrl.hashCode());
        // List.hashCode combines element hashes in order, so the same stations in another order
        // normally hash differently. This matches the order-sensitive List.equals used in equals.
        result = prime * result + ((radio == null) ? 0 : radio.hashCode());
        // The interval enters as its own value; for example, 30 adds 30 after the multiplication
        // by 31, and 0 adds nothing.
        result = prime * result + ((radioTextPullIntervall == 0) ? 0 : radioTextPullIntervall);
        result = prime * result + ((tv == null) ? 0 : tv.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((datenschutzUrl == null) ? 0 : datenschutzUrl.hashCode());
        result = prime * result + ((kontaktEmail == null) ? 0 : kontaktEmail.hashCode());
        result = prime * result + ((onlineUrl == null) ? 0 : onlineUrl.hashCode());
        result = prime * result + ((radioApiServiceBaseUrl == null) ? 0 : radioApiServiceBaseUrl.hashCode());
        // pushNotificationServer and the two webtrekk values close the hash, mirroring the
        // Objects.equals checks at the end of equals.
        result = prime * result + ((pushNotificationServer == null) ? 0 : pushNotificationServer.hashCode());
        result = prime * result + ((webtrekkUrl == null) ? 0 : webtrekkUrl.hashCode());
        result = prime * result + ((webtrekkPrefix == null) ? 0 : webtrekkPrefix.hashCode());
        return result;
    }

    /**
     * Mediathek, app-store and onboarding fields, onlineViewVerwenden and the off-boarding flags
     * are not compared, so configs differing only there are equal. Type, versionLayout, urlLayout
     * and wdr are not compared either, because the database does not keep them: a config read
     * back from the database equals the parsed one. The getClass check means an instance of a
     * subclass never equals a plain WdrConfig.
     */
    @Override
    public boolean equals(Object obj) {
        // The identity shortcut comes first, then null and exact-class checks before the cast, so
        // the cast below cannot fail.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WdrConfig other = (WdrConfig) obj;
        if (hilfeUrl == null) {
            if (other.hilfeUrl != null) {
                return false;
            }
        } else if (!hilfeUrl.equals(other.hilfeUrl)) {
            return false;
        }
        if (impressumUrl == null) {
            if (other.impressumUrl != null) {
                return false;
            }
        } else if (!impressumUrl.equals(other.impressumUrl)) {
            return false;
        }
        // List.equals compares size and then each WdrWelle pair in order, so the same stations in
        // another order make two configs unequal.
        if (radio == null) {
            if (other.radio != null) {
                return false;
            }
        } else if (!radio.equals(other.radio)) {
            return false;
        }
        // A plain int comparison; for example, intervals of 30 and 60 make the configs unequal.
        if (radioTextPullIntervall != other.radioTextPullIntervall) {
            return false;
        }
        if (tv == null) {
            if (other.tv != null) {
                return false;
            }
        } else if (!tv.equals(other.tv)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        if (version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!version.equals(other.version)) {
            return false;
        }
        // radioApiServiceBaseUrl can be null after the Config constructor, which is why this null
        // branch is needed.
        if (radioApiServiceBaseUrl == null) {
            if (other.radioApiServiceBaseUrl != null) {
                return false;
            }
        } else if (!radioApiServiceBaseUrl.equals(other.radioApiServiceBaseUrl)) {
            return false;
        }

        // Objects.equals gives the same null handling as the explicit branches above: two nulls
        // are equal, and exactly one null is not.
        if (!Objects.equals(datenschutzUrl, other.datenschutzUrl)) {
            return false;
        }
        if (!Objects.equals(kontaktEmail, other.kontaktEmail)) {
            return false;
        }
        if (!Objects.equals(onlineUrl, other.onlineUrl)) {
            return false;
        }
        if (!Objects.equals(webtrekkUrl, other.webtrekkUrl)) {
            return false;
        }
        if (!Objects.equals(pushNotificationServer, other.pushNotificationServer)) {
            return false;
        }
        // Reaching this line means every earlier field matched, so the prefix comparison alone
        // decides the result.
        return Objects.equals(webtrekkPrefix, other.webtrekkPrefix);
    }

    public boolean getOnlineViewVerwenden() {
        return onlineViewVerwenden;
    }

    public void setOnlineViewVerwenden(boolean onlineViewVerwenden) {
        this.onlineViewVerwenden = onlineViewVerwenden;
    }

    public boolean getOffBoardingDiscovery() {
        return offBoardingDiscovery;
    }

    public void setOffBoardingDiscovery(boolean offBoardingDiscovery) {
        this.offBoardingDiscovery = offBoardingDiscovery;
    }

    /**
     * Accessor pair for the offBoardingStories field, spelled with a lower-case b, unlike the
     * field name and getOffBoardingDiscovery.
     */
    public boolean getOffboardingStories() {
        return offBoardingStories;
    }

    public void setOffboardingStories(boolean offBoardingStories) {
        this.offBoardingStories = offBoardingStories;
    }

    public String getUrlAgb() {
        return urlAgb;
    }

    public void setUrlAgb(String urlAgb) {
        this.urlAgb = urlAgb;
    }

    public String getUrlHilfeDirekt() {
        return urlHilfeDirekt;
    }

    public void setUrlHilfeDirekt(String urlHilfeDirekt) {
        this.urlHilfeDirekt = urlHilfeDirekt;
    }

    public String getHealthCheckUrl() {
        return healthCheckUrl;
    }

    public void setHealthCheckUrl(String healthCheckUrl) {
        this.healthCheckUrl = healthCheckUrl;
    }

    public String getVorschlagslisteUrl() {
        return vorschlagslisteUrl;
    }

    public void setVorschlagslisteUrl(String vorschlagslisteUrl) {
        this.vorschlagslisteUrl = vorschlagslisteUrl;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public void setMetadataUrl(String metadataUrl) {
        this.metadataUrl = metadataUrl;
    }

    /**
     * Returns null until a value is read from a Config or set; unboxing that null to int throws a
     * NullPointerException.
     */
    public Integer getTagIdApp() {
        return tagIdApp;
    }

    public void setTagIdApp(Integer tagIdApp) {
        this.tagIdApp = tagIdApp;
    }

    /**
     * Like the other direkt numbers, this can be null, and the value is passed to Config exactly
     * as held.
     */
    public Integer getFormIdMedia() {
        return formIdMedia;
    }

    public void setFormIdMedia(Integer formIdMedia) {
        this.formIdMedia = formIdMedia;
    }

    public Integer getNbOkMedia() {
        return nbOkMedia;
    }

    public void setNbOkMedia(Integer nbOkMedia) {
        this.nbOkMedia = nbOkMedia;
    }

    public Integer getFormIdKommentar() {
        return formIdKommentar;
    }

    public void setFormIdKommentar(Integer formIdKommentar) {
        this.formIdKommentar = formIdKommentar;
    }

    public Integer getNbOkKommentar() {
        return nbOkKommentar;
    }

    public void setNbOkKommentar(Integer nbOkKommentar) {
        this.nbOkKommentar = nbOkKommentar;
    }
}
