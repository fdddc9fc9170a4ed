package de.fenvonia.search;

/**
 * Layout resource IDs for the search fragment, map markers and list rows.
 */
public final class R$layout {
    public static final int bottom_sheet_detail_item = 2131558433;
    public static final int fragment_search = 2131558472;
    public static final int map_marker_bike = 2131558502;
    public static final int map_marker_cluster = 2131558503;
    public static final int map_marker_station = 2131558504;
    public static final int two_lines_list_item = 2131558587;
}
