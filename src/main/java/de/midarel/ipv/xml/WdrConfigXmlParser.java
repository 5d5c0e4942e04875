/*
 * Turns a namespaced configuration XML document into a WdrConfig bean. The root element's
 * attributes supply URLs, texts, numeric ids and yes/no flags. Its tv, wdr and radio children
 * become lists of WdrWelle. parseWelle walks each one's name, description, ids, streams, images
 * and nested channel, region and loop lists, and those nested lists reuse parseWellen recursively.
 * Every helper starts on its element's start tag and must return with the parser on that element's
 * end tag, so each enclosing while loop resumes at the right place. The helpers readTagText,
 * readText and skip come from the XmlParser base class, which also calls parse.
 */
package de.midarel.ipv.xml;

import android.os.Build;

import de.midarel.ipv.beans.Image;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.beans.WdrStream;
import de.midarel.ipv.beans.WdrWelle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class WdrConfigXmlParser extends XmlParser<WdrConfig> {

    /**
     * Namespace processing is on, so each require call below must match this URI exactly, and
     * getName returns local names.
     */
    private static final String NS = "http://www.midarel.de/ipv/verbreitungsapp/info";

    public WdrConfigXmlParser(String charset) {
        super(charset);
    }

    @Override
    protected WdrConfig parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Timber.d("start parse %s / %s", parser.getName(), parser.getNamespace());
        WdrConfig wdrConfig = new WdrConfig();

        // If the first element is not wdr in NS, require throws XmlPullParserException and the
        // base parse returns null. All root attributes are read before the first next(), because
        // getAttributeValue only sees the current start tag.
        parser.require(XmlPullParser.START_TAG, NS, "wdr");
        // A missing attribute is passed on as null; nothing here supplies defaults.
        wdrConfig.setType(parser.getAttributeValue(null, "type"));
        wdrConfig.setVersion(parser.getAttributeValue(null, "version"));
        wdrConfig.setVersionLayout(parser.getAttributeValue(null, "versionLayout"));
        wdrConfig.setUrl(parser.getAttributeValue(null, "url"));
        wdrConfig.setUrlLayout(parser.getAttributeValue(null, "urlLayout"));
        wdrConfig.setHilfeUrl(parser.getAttributeValue(null, "hilfeUrl"));
        wdrConfig.setDatenschutzUrl(parser.getAttributeValue(null, "datenschutzUrl"));
        wdrConfig.setOnlineUrl(parser.getAttributeValue(null, "onlineUrl"));
        wdrConfig.setImpressumUrl(parser.getAttributeValue(null, "impressumUrl"));
        wdrConfig.setKontaktEmail(parser.getAttributeValue(null, "kontaktEmail"));
        wdrConfig.setWebtrekkUrl(parser.getAttributeValue(null, "webtrekkUrl"));
        wdrConfig.setWebtrekkPrefix(parser.getAttributeValue(null, "webtrekkPrefix"));
        wdrConfig.setRadioApiServiceBaseUrl(parser.getAttributeValue(null, "radioApiServiceBaseUrl"));
        wdrConfig.setPushNotificationServer(parser.getAttributeValue(null, "pushNotificationServer"));

        // "direkt" upload screens
        wdrConfig.setUrlAgb(parser.getAttributeValue(null, "urlAgb"));
        wdrConfig.setUrlHilfeDirekt(parser.getAttributeValue(null, "urlHilfeDirekt"));
        wdrConfig.setHealthCheckUrl(parser.getAttributeValue(null, "healthCheckUrl"));
        wdrConfig.setVorschlagslisteUrl(parser.getAttributeValue(null, "vorschlagslisteUrl"));
        wdrConfig.setMetadataUrl(parser.getAttributeValue(null, "metadataUrl"));
        // The direkt numbers: a missing attribute leaves null. A non-numeric value throws
        // NumberFormatException, as for radiotextPullIntervall.
        String tagIdApp = parser.getAttributeValue(null, "tagIdApp");
        if (tagIdApp != null) wdrConfig.setTagIdApp(Integer.valueOf(tagIdApp));
        String formIdMedia = parser.getAttributeValue(null, "formIdMedia");
        if (formIdMedia != null) wdrConfig.setFormIdMedia(Integer.valueOf(formIdMedia));
        String nbOkMedia = parser.getAttributeValue(null, "nbOkMedia");
        if (nbOkMedia != null) wdrConfig.setNbOkMedia(Integer.valueOf(nbOkMedia));
        String formIdKommentar = parser.getAttributeValue(null, "formIdKommentar");
        if (formIdKommentar != null) wdrConfig.setFormIdKommentar(Integer.valueOf(formIdKommentar));
        String nbOkKommentar = parser.getAttributeValue(null, "nbOkKommentar");
        if (nbOkKommentar != null) wdrConfig.setNbOkKommentar(Integer.valueOf(nbOkKommentar));

        // parseInt throws NumberFormatException for a non-numeric value. The base parse catches
        // only XML and I/O errors, so this exception escapes parse(InputStream).
        String radiotextPullIntervall = parser.getAttributeValue(null, "radiotextPullIntervall");
        if (radiotextPullIntervall != null) wdrConfig.setRadioTextPullIntervall(Integer.parseInt(radiotextPullIntervall));

        wdrConfig.setMediathekUrl(parser.getAttributeValue(null, "mediathekUrl"));

        wdrConfig.setMediathekUrlFernsehen(parser.getAttributeValue(null, "mediathekUrlFernsehen"));

        wdrConfig.setAppStoreWdrAktuellUrl(parser.getAttributeValue(null, "appStoreWdrAktuellUrl"));
        wdrConfig.setAppStoreArdAudiothekUrl(parser.getAttributeValue(null, "appStoreArdAudiothekUrl"));
        wdrConfig.setAppStoreArdMediathekUrl(parser.getAttributeValue(null, "appStoreArdMediathekUrl"));
        wdrConfig.setAppStoreWdrAktuellText(parser.getAttributeValue(null, "appStoreWdrAktuellText"));
        wdrConfig.setAppStoreArdAudiothekText(parser.getAttributeValue(null, "appStoreArdAudiothekText"));
        wdrConfig.setAppStoreArdMediathekText(parser.getAttributeValue(null, "appStoreArdMediathekText"));

        // Only "ja", in any letter case such as "Ja" or "JA", gives TRUE; a missing, empty or
        // other value gives FALSE. The same rule applies to each flag that follows.
        String onlineViewVerwendenString = parser.getAttributeValue(null, "onlineViewVerwenden");
        if (onlineViewVerwendenString != null && onlineViewVerwendenString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setOnlineViewVerwenden(Boolean.TRUE);
        } else {
            wdrConfig.setOnlineViewVerwenden(Boolean.FALSE);
        }

        String offBoardingDiscoveryString = parser.getAttributeValue(null, "offBoardingDiscovery");
        if (offBoardingDiscoveryString != null && offBoardingDiscoveryString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setOffBoardingDiscovery(Boolean.TRUE);
        } else {
            wdrConfig.setOffBoardingDiscovery(Boolean.FALSE);
        }

        String offBoardingStoriesString = parser.getAttributeValue(null, "offBoardingStories");
        if (offBoardingStoriesString != null && offBoardingStoriesString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setOffboardingStories(Boolean.TRUE);
        } else {
            wdrConfig.setOffboardingStories(Boolean.FALSE);
        }

        String obFernsehenAktivString = parser.getAttributeValue(null, "obFernsehenAktiv");
        if (obFernsehenAktivString != null && obFernsehenAktivString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setObFernsehenAktiv(Boolean.TRUE);
        } else {
            wdrConfig.setObFernsehenAktiv(Boolean.FALSE);
        }
        wdrConfig.setObFernsehenHeadText(parser.getAttributeValue(null, "obFernsehenHeadText"));
        wdrConfig.setObFernsehenSubText(parser.getAttributeValue(null, "obFernsehenSubText"));
        wdrConfig.setObFernsehenDownloadText(parser.getAttributeValue(null, "obFernsehenDownloadText"));
        wdrConfig.setObFernsehenBackgroundUrl(parser.getAttributeValue(null, "obFernsehenBackgroundUrl"));
        wdrConfig.setObFernsehenBackgroundUrl32(parser.getAttributeValue(null, "obFernsehenBackgroundUrl32"));
        wdrConfig.setObFernsehenBackgroundCopyright(parser.getAttributeValue(null, "obFernsehenBackgroundCopyright"));

        String obAktuellAktivString = parser.getAttributeValue(null, "obAktuellAktiv");
        if (obAktuellAktivString != null && obAktuellAktivString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setObAktuellAktiv(Boolean.TRUE);
        } else {
            wdrConfig.setObAktuellAktiv(Boolean.FALSE);
        }
        wdrConfig.setObAktuellHeadText(parser.getAttributeValue(null, "obAktuellHeadText"));
        wdrConfig.setObAktuellSubText(parser.getAttributeValue(null, "obAktuellSubText"));
        wdrConfig.setObAktuellLogoUrl(parser.getAttributeValue(null, "obAktuellLogoUrl"));
        wdrConfig.setObAktuellDownloadText(parser.getAttributeValue(null, "obAktuellDownloadText"));
        wdrConfig.setObAktuellBackgroundUrl(parser.getAttributeValue(null, "obAktuellBackgroundUrl"));
        wdrConfig.setObAktuellBackgroundUrl32(parser.getAttributeValue(null, "obAktuellBackgroundUrl32"));
        wdrConfig.setObAktuellBackgroundCopyright(parser.getAttributeValue(null, "obAktuellBackgroundCopyright"));

        String obMediathekAktivString = parser.getAttributeValue(null, "obMediathekAktiv");
        if (obMediathekAktivString != null && obMediathekAktivString.toLowerCase().contentEquals("ja")) {
            wdrConfig.setObMediathekAktiv(Boolean.TRUE);
        } else {
            wdrConfig.setObMediathekAktiv(Boolean.FALSE);
        }
        wdrConfig.setObMediathekHeadText(parser.getAttributeValue(null, "obMediathekHeadText"));
        wdrConfig.setObMediathekSubText(parser.getAttributeValue(null, "obMediathekSubText"));
        wdrConfig.setObMediathekDownloadText(parser.getAttributeValue(null, "obMediathekDownloadText"));
        wdrConfig.setObMediathekBackgroundUrl(parser.getAttributeValue(null, "obMediathekBackgroundUrl"));
        wdrConfig.setObMediathekBackgroundUrl32(parser.getAttributeValue(null, "obMediathekBackgroundUrl32"));
        wdrConfig.setObMediathekBackgroundCopyright(parser.getAttributeValue(null, "obMediathekBackgroundCopyright"));

        // Reads children until the root's END_TAG; whitespace and text events fall through. This
        // works only because every branch consumes its element through its own end tag.
        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG)
                switch (parser.getName()) {
                    // If an element repeats, each later occurrence replaces the list set by the
                    // earlier one.
                    case "tv" -> wdrConfig.setTv(parseWellen("tv", "welle", parser));
                    case "wdr" -> wdrConfig.setWdr(parseWellen("wdr", "welle", parser));
                    case "radio" -> wdrConfig.setRadio(parseWellen("radio", "welle", parser));
                    default -> skip(parser);
                }
        return wdrConfig;
    }

    /**
     * Collects every child named element inside the name wrapper and skips any other child. The
     * same method serves tv, wdr and radio lists as well as the nested channels, regions and
     * loops, so those nested entries are full WdrWelle objects too.
     */
    private List<WdrWelle> parseWellen(String name, String element, XmlPullParser parser) throws XmlPullParserException, IOException {
        List<WdrWelle> wdrWellen = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, NS, name);
        // Non-start events such as whitespace are ignored. The loop stops at the wrapper's own
        // END_TAG, because parseWelle and skip each consume a whole child.
        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG)
                if (element.equals(parser.getName()))
                    wdrWellen.add(parseWelle(parser));
                else skip(parser);
        return wdrWellen;
    }

    /**
     * Called on the welle, channel, region or loop start tag without a require, so any of those
     * names is accepted. id and type must be read before the first next().
     */
    private WdrWelle parseWelle(XmlPullParser parser) throws XmlPullParserException, IOException {
        WdrWelle wdrWelle = new WdrWelle();
        wdrWelle.setId(parser.getAttributeValue(null, "id"));
        wdrWelle.setType(parser.getAttributeValue(null, "type"));

        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG)
                switch (parser.getName()) {
                    case "name" -> wdrWelle.setName(readTagText(parser, "name"));
                    case "streams" -> wdrWelle.setStreams(parseStreams(wdrWelle, parser));
                    case "publisherId" ->
                            wdrWelle.setPublisherId(readTagText(parser, "publisherId"));
                    case "description" ->
                            wdrWelle.setDescription(readTagText(parser, "description"));
                    case "radioapiid" -> wdrWelle.setRadioApiId(readTagText(parser, "radioapiid"));
                    case "images" -> wdrWelle.setImages(parseImages(parser));
                    // These three lists recurse into parseWellen, so nesting can go as deep as the
                    // document goes.
                    case "channels" -> wdrWelle.setChannels(parseWellen("channels", "channel", parser));
                    case "regions" -> wdrWelle.setRegions(parseWellen("regions", "region", parser));
                    case "loops" -> wdrWelle.setLoops(parseWellen("loops", "loop", parser));
                    case "radiotext" -> wdrWelle.setRadioTextUrl(readTagText(parser, "radiotext"));
                    // Both spellings set the same field; if both appear, the one later in the
                    // document wins.
                    case "offBoardingStoryUrl" ->
                            wdrWelle.setOffBoardingStoryUrl(readTagText(parser, "offBoardingStoryUrl"));
                    case "offboardingStoryUrl" ->
                            wdrWelle.setOffBoardingStoryUrl(readTagText(parser, "offboardingStoryUrl"));
                    default -> skip(parser);
                }

        Timber.d("Welle %s", wdrWelle);

        return wdrWelle;
    }

    /**
     * Each stream keeps a reference to its parent WdrWelle. Non-start events are only logged.
     */
    private List<WdrStream> parseStreams(WdrWelle parentWelle, XmlPullParser parser) throws XmlPullParserException, IOException {
        List<WdrStream> wdrStreams = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, NS, "streams");
        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if ("stream".equals(parser.getName()))
                    wdrStreams.add(parseStream(parentWelle, parser));
                else skip(parser);
            } else {
                Timber.d("ignoriere event");
            }
        return wdrStreams;
    }

    private WdrStream parseStream(WdrWelle parentWelle, XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NS, "stream");

        WdrStream wdrStream = new WdrStream(parentWelle);

        // Below API level 23 (M), url-nossl is preferred, and url is used when url-nossl is
        // missing or empty. From level 23 on, only url is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String url = parser.getAttributeValue(null, "url-nossl");
            if (url == null || url.isEmpty()) {
                url = parser.getAttributeValue(null, "url");
            }
            wdrStream.setUrl(url);
        } else {
            wdrStream.setUrl(parser.getAttributeValue(null, "url"));
        }

        wdrStream.setType(parser.getAttributeValue(null, "type"));
        wdrStream.setOs(parser.getAttributeValue(null, "os"));

        // A single next() reaches the END_TAG only if <stream> has no content at all, not even
        // whitespace, as in <stream .../>.
        parser.next(); // no elements within <stream></stream>

        return wdrStream;
    }

    /**
     * Same wrapper pattern as parseStreams: image children are parsed and anything else is
     * skipped.
     */
    private List<Image> parseImages(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<Image> images = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, NS, "images");
        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG)
                if ("image".equals(parser.getName()))
                    images.add(parseImage(parser));
                else skip(parser);

        return images;
    }

    private Image parseImage(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, "image");
        Image image = new Image();

        image.setUrl(parser.getAttributeValue(null, "url"));
        image.setMime(parser.getAttributeValue(null, "mime"));
        image.setTarget(parser.getAttributeValue(null, "target"));
        // width and height are required. A missing or non-numeric value makes parseInt throw
        // NumberFormatException, since parseInt(null) throws as well.
        image.setWidth(Integer.parseInt(parser.getAttributeValue(null, "width")));
        image.setHeight(Integer.parseInt(parser.getAttributeValue(null, "height")));

        // As with stream, this relies on the image element having no content, so that one next()
        // lands on its END_TAG.
        parser.next(); // no elements within <image></image>

        return image;
    }

    @Override
    protected String getNameSpace() {
        return NS;
    }

    @Override
    protected boolean processNameSpace() {
        return true;
    }
}
