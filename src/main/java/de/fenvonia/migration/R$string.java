package de.fenvonia.migration;

/**
 * String ids; three URL entries differ only by suffix and are picked by name.
 */
public final class R$string {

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
