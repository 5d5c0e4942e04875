package de.dradefen.audiothek.radio.migration.discovery;

/**
 * Class representing R file.
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099684;
        public static int purple_200 = 2131100459;
        public static int purple_500 = 2131100460;
        public static int purple_700 = 2131100461;
        public static int teal_200 = 2131100476;
        public static int teal_700 = 2131100477;
        public static int white = 2131100488;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131951651;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_ARDRadioAppMigration = 2132017734;

        private style() {
        }
    }
}
