package de.fenvonia.migration;

public final class R {
    /**
     * View ids for the migration screens. Values are assigned at build time and may change between
     * builds, so code must use the names and never store the numbers.
     */
    public static final class id {
        public static final int cancel_button = 2131361922;

        public static final int email = 2131362047;

        public static final int email_input_layout = 2131362048;

        public static final int email_text_view = 2131362049;

        public static final int error_button = 2131362055;

        public static final int error_container = 2131362056;

        public static final int error_text = 2131362061;

        public static final int loading_container = 2131362170;

        public static final int login_data_container = 2131362177;

        public static final int migration_info = 2131362230;

        public static final int migration_scroll = 2131362231;

        public static final int migration_success_button = 2131362232;

        public static final int migration_success_message = 2131362233;

        public static final int migration_success_title = 2131362234;

        public static final int password = 2131362317;

        public static final int password_input_layout = 2131362318;

        public static final int sepa_check_box = 2131362397;

        public static final int sepa_container = 2131362398;

        public static final int validation_button = 2131362554;

        public static final int validation_container = 2131362555;
    }

    /**
     * Layout ids for the migration screen and its success screen.
     */
    public static final class layout {
        public static final int fragment_migration = 2131558468;

        public static final int fragment_migration_success = 2131558469;
    }

    /**
     * String ids; three URL entries differ only by suffix and are picked by name.
     */
    public static final class string {
        public static final int activity_title_main = 2131886108;

        public static final int app_name = 2131886115;

        public static final int login_error_during_migration = 2131886370;

        public static final int login_error_message = 2131886371;

        public static final int migrate_info = 2131886403;

        public static final int migrate_success_message = 2131886406;

        public static final int migrate_success_title = 2131886407;

        public static final int migration_url_demo = 2131886408;

        public static final int migration_url_prod = 2131886409;

        public static final int migration_url_test = 2131886410;
    }
}
