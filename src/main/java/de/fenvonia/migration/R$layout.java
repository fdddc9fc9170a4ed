package de.fenvonia.migration;

/**
 * Layout ids for the migration screen and its success screen.
 */
public final class R$layout {

public static final int fragment_migration = 2131558468;

public static final int fragment_migration_success = 2131558469;

}
