package de.fenvonia.search;

/**
 * Drawable IDs for bike type icons and map pins. Pin variants come in numbered battery levels from
 * 0 to 3 for cargo and pedelec bikes.
 */
public final class R$drawable {
    public static final int bike_bike = 2131230818;
    public static final int bike_cargo = 2131230819;
    public static final int bike_pedelec = 2131230820;
    public static final int ic_no_internet = 2131230899;
    public static final int pin_bike_v2 = 2131230953;
    /**
     * The values step by 2 between levels, so some other resource sits between each pair; never
     * compute one level's ID from another.
     */
    public static final int pin_cargo_akku_0_v2 = 2131230955;
    public static final int pin_cargo_akku_1_v2 = 2131230957;
    public static final int pin_cargo_akku_2_v2 = 2131230959;
    public static final int pin_cargo_akku_3_v2 = 2131230961;
    public static final int pin_cluster_bikes_icon_optional = 2131230963;
    public static final int pin_pedelec_akku_0_v2 = 2131230965;
    public static final int pin_pedelec_akku_1_v2 = 2131230967;
    public static final int pin_pedelec_akku_2_v2 = 2131230969;
    public static final int pin_pedelec_akku_3_v2 = 2131230971;
    public static final int pin_single_background = 2131230972;
    public static final int pin_single_bike = 2131230973;
    public static final int pin_single_cargo = 2131230974;
    public static final int pin_single_electric = 2131230975;
    public static final int pin_station_background = 2131230977;
    public static final int pin_station_bike = 2131230978;
    public static final int pin_station_cargo = 2131230979;
    public static final int pin_station_electric = 2131230980;
}
