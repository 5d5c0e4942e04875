package de.dradefen.audiothek.radio.migration.stories;

/**
 * Class representing R file.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int fallback_1 = 2131230957;
        public static int fallback_2 = 2131230958;
        public static int fallback_3 = 2131230959;
        public static int fallback_4 = 2131230960;
        public static int fallback_5 = 2131230961;
        public static int ic_ard_logo = 2131231063;
        public static int ic_google_play_store = 2131231073;

        private drawable() {
        }
    }

    public static final class layout {
        public static int view_video_player = 2131558567;

        private layout() {
        }
    }

    public static final class raw {
        public static int isrg_root_x1 = 2131886080;
        public static int isrg_root_x2 = 2131886081;

        private raw() {
        }
    }

    public static final class string {
        public static int app_button_teaser_default = 2131951649;
        public static int app_button_text_default = 2131951650;
        public static int ard_logo = 2131951653;
        public static int error_button_text = 2131951705;
        public static int error_icon_content_description = 2131951706;
        public static int error_screen_text = 2131951724;
        public static int error_title = 2131951725;
        public static int fallback_description = 2131951781;
        public static int play_store_icon = 2131951991;
        public static int playstore_button_teaser_default = 2131951992;
        public static int playstore_button_text_default = 2131951993;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_StoryRoot = 2132017840;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148224;

        private xml() {
        }
    }
}
