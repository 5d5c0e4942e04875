/*
 * Maps a station id (the wellen id) to its drawable and color resources and builds spoken content
 * descriptions for its play button. Three static maps are filled once when the class loads and are
 * only read afterwards. Logo, header and color lookups are plain map reads, while the start/stop
 * and volumeter images are picked by switch statements. getContentDescription uses isWelleCosmo to
 * decide whether to pull a weekday and time slot out of the station name.
 */
package de.midarel.ipv;

import android.content.Context;

import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.db.Welle;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class WellenResources {
    /**
     * Covers fewer ids than the logo and header maps: "vera" and "wdr-event" have a logo and a
     * header but no color, so a color lookup for them returns null.
     */
    private static final Map<String, Integer> COLOR_BY_WELLENID = new HashMap<>();
    /**
     * Logo and header maps hold the same eleven ids; "einslive-diggi" and "diemaus" appear in all
     * three maps.
     */
    private static final Map<String, Integer> LOGO_BY_WELLENID = new HashMap<>();
    private static final Map<String, Integer> HEADERIMAGE_BY_WELLENID = new HashMap<>();

    static {
        COLOR_BY_WELLENID.put("einslive", R.color.einslive);
        COLOR_BY_WELLENID.put("einslive-diggi", R.color.einslive_diggi);
        COLOR_BY_WELLENID.put("wdr2", R.color.wdr2);
        COLOR_BY_WELLENID.put("wdr3", R.color.wdr3);
        COLOR_BY_WELLENID.put("wdr4", R.color.wdr4);
        COLOR_BY_WELLENID.put("wdr5", R.color.wdr5);

        COLOR_BY_WELLENID.put("cosmo", R.color.cosmo);
        COLOR_BY_WELLENID.put("kiraka", R.color.kiraka);
        COLOR_BY_WELLENID.put("diemaus", R.color.diemaus);

        LOGO_BY_WELLENID.put("einslive", R.drawable.radio_uebersicht_1live);
        LOGO_BY_WELLENID.put("einslive-diggi", R.drawable.radio_uebersicht_1live_diggi);
        LOGO_BY_WELLENID.put("wdr2", R.drawable.radio_uebersicht_wdr2);
        LOGO_BY_WELLENID.put("wdr3", R.drawable.radio_uebersicht_wdr3);
        LOGO_BY_WELLENID.put("wdr4", R.drawable.radio_uebersicht_wdr4);
        LOGO_BY_WELLENID.put("wdr5", R.drawable.radio_uebersicht_wdr5);

        LOGO_BY_WELLENID.put("cosmo", R.drawable.radio_uebersicht_cosmo);
        LOGO_BY_WELLENID.put("kiraka", R.drawable.radio_uebersicht_kiraka);

        LOGO_BY_WELLENID.put("vera", R.drawable.radio_uebersicht_wdr_vera);
        LOGO_BY_WELLENID.put("wdr-event", R.drawable.radio_uebersicht_wdr_event);
        LOGO_BY_WELLENID.put("diemaus", R.drawable.radio_uebersicht_die_maus);

        HEADERIMAGE_BY_WELLENID.put("einslive", R.drawable.header_1live);
        HEADERIMAGE_BY_WELLENID.put("einslive-diggi", R.drawable.header_1live_diggi);
        HEADERIMAGE_BY_WELLENID.put("wdr2", R.drawable.header_wdr2);
        HEADERIMAGE_BY_WELLENID.put("wdr3", R.drawable.header_wdr3);
        HEADERIMAGE_BY_WELLENID.put("wdr4", R.drawable.header_wdr4);
        HEADERIMAGE_BY_WELLENID.put("wdr5", R.drawable.header_wdr5);

        HEADERIMAGE_BY_WELLENID.put("cosmo", R.drawable.header_cosmo);
        HEADERIMAGE_BY_WELLENID.put("kiraka", R.drawable.header_kiraka);
        HEADERIMAGE_BY_WELLENID.put("vera", R.drawable.header_wdr_vera);
        HEADERIMAGE_BY_WELLENID.put("wdr-event", R.drawable.header_wdr_event);
        HEADERIMAGE_BY_WELLENID.put("diemaus", R.drawable.header_diemaus);
    }

    /**
     * Returns a boxed Integer that is null for any id missing from the map (including a null id),
     * so callers must null-check before unboxing.
     */
    public static Integer getLogoIdByWellenId(String wellenId) {
        return LOGO_BY_WELLENID.get(wellenId);
    }

    public static Integer getHeaderImageResourceIdByWellenId(String wellenId) {
        return HEADERIMAGE_BY_WELLENID.get(wellenId);
    }


    public static Integer getColorResourceIdByWellenId(String wellenId) {
        return COLOR_BY_WELLENID.get(wellenId);
    }

    /**
     * Only "einslive", "wdr2" and "cosmo" have an animation; any other id yields 0, which callers
     * must treat as no image. A null id throws, because a switch on a String dereferences it.
     */
    public static int getStartStopImageId(String wellenId){
        Timber.d("getStartStopImageId %s", wellenId);
        switch (wellenId) {
            case "einslive":
                return R.drawable.loop_start_stop_1live;
            case "wdr2":
                return R.drawable.loop_start_stop_wdr2;
            case "cosmo":
                return R.drawable.loop_start_stop_cosmo;
        }
        return 0;
    }

    /**
     * Two separate fallbacks: while playing, the three stations above get their own image and
     * every other id gets volumeter_global; when stopped, only "kiraka" differs and the rest get
     * the plain volumeter. For example ("wdr5", true) gives volumeter_global and ("wdr2", false)
     * gives volumeter.
     */
    public static int getVolumeterId(String wellenId, boolean playing){
        Timber.d("getVolumeterId %s", wellenId);
        if (playing) {
            switch (wellenId) {
                case "einslive":
                    return R.drawable.volumeter_1live;
                case "wdr2":
                    return R.drawable.volumeter_wdr2;
                case "cosmo":
                    return R.drawable.volumeter_cosmo;
                default:
                    return R.drawable.volumeter_global;
            }
        } else {
            switch (wellenId) {
                case "kiraka":
                    return R.drawable.volumeter_kiraka;
                default:
                    return R.drawable.volumeter;

            }
        }
    }

    /**
     * Matches "cosmo" exactly or any id with the "cosmo-" prefix, so "cosmo-x" counts but
     * "cosmopolitan" does not.
     */
    public static boolean isWelleCosmo(String welleName) {
        return welleName.contentEquals("cosmo") || welleName.startsWith("cosmo-");
    }

    /**
     * Returns a ContentDescription String for the given Welle.
     *
     * @param context       a Context
     * @param type          stream type; types 1, 2 and 3 have their own descriptions
     * @param welle         Welle
     * @param stop          flag, if the stop description (true) or the start description (false) is needed
     * @return ContentDescription the complete description
     */
    public static String getContentDescription(Context context, int type, Welle welle, boolean stop) {
        String tbDescription;
        // For COSMO stations the type argument is ignored; the description comes from the name and
        // the time slot in square brackets.
        if (isWelleCosmo(welle.getWellenId())) {
            String text = welle.getName();
            String timeslot = "";
            int bracketIdx1 = text.indexOf('[');
            int bracketIdx2 = text.indexOf(']');

            // Both brackets must be present, otherwise the name is used whole with an empty time
            // slot. Trace for "Session\n[Mo-Fr 20.00]": the substring stops before the closing
            // bracket giving "[Mo-Fr 20.00", the dash becomes " bis ", the day abbreviations are
            // expanded, the dot becomes a colon and the bracket is stripped, giving "Montag bis
            // Freitag 20:00".
            if (bracketIdx1 != -1 && bracketIdx2 != -1) {
                // [Mo-Fr 20.00]
                timeslot = text.substring(bracketIdx1, bracketIdx2);
                timeslot = timeslot.replace("-", " bis ");
                timeslot = timeslot.replace("Mo", "Montag");
                timeslot = timeslot.replace("Di", "Dienstag");
                timeslot = timeslot.replace("Mi", "Mittwoch");
                timeslot = timeslot.replace("Do", "Donnerstag");
                timeslot = timeslot.replace("Fr", "Freitag");
                timeslot = timeslot.replace("Sa", "Samstag");
                timeslot = timeslot.replace("So", "Sonntag");
                timeslot = timeslot.replace(".", ":");
                timeslot = timeslot.replace("[", "");
                timeslot = timeslot.replace("]", "");

                // Keeps only the text before the bracket and drops line breaks, so "Session\n"
                // becomes "Session".
                text = text.substring(0, bracketIdx1);
                text = text.replace("\n", "");
            }

            // The stop and listen strings each take two arguments: the cleaned name and the spoken
            // time slot.
            if (stop) {
                tbDescription = context.getString(R.string.tb_sprache_stoppen_s, text, timeslot);
            } else {
                tbDescription = context.getString(R.string.tb_sprache_hoeren_s, text, timeslot);
            }
        } else {
            // Other stations pick a start or stop string by the display type; any type other than
            // loops, channels or regions falls back to the generic stream strings.
            if (type == RadioActivity.SHOW_LOOPS) {
                if (stop) {
                    tbDescription = context.getString(R.string.tb_loop_stoppen_s, welle.getName());
                } else {
                    tbDescription = context.getString(R.string.tb_loop_starten_s, welle.getName());
                }
            } else if (type == RadioActivity.SHOW_CHANNELS) {
                if (stop) {
                    tbDescription = context.getString(R.string.tb_channel_stoppen_s, welle.getName());
                } else {
                    tbDescription = context.getString(R.string.tb_channel_starten_s, welle.getName());
                }
            } else if (type == RadioActivity.SHOW_REGIONS) {
                if (stop) {
                    tbDescription = context.getString(R.string.tb_region_stoppen_s, welle.getName());
                } else {
                    tbDescription = context.getString(R.string.tb_region_starten_s, welle.getName());
                }
            } else {
                if (stop) {
                    tbDescription = context.getString(R.string.tb_tv_radio_stop_stream_s, welle.getName());
                } else {
                    tbDescription = context.getString(R.string.tb_tv_radio_start_stream_s, welle.getName());
                }
            }
        }
        // The whole description, including the station name, is lowercased before it is returned.
        return tbDescription.toLowerCase();
    }
}
