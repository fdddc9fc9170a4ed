package de.fenvonia.tutorial;

public final class R {
    /**
     * Android resource IDs; refer to them by name, as the numbers may change between builds.
     */
    public static final class color {
          public static final int background_primary = 2131099691;

          public static final int neutral_40 = 2131099884;

          public static final int neutral_70 = 2131099885;

          public static final int primary_thin = 2131099923;

          public static final int text_on_primary_thin = 2131100298;
    }

    /**
     * Dimension resource IDs; resolve them through Resources to get pixel sizes.
     */
    public static final class dimen {
          public static final int base_space_x8 = 2131165275;

          public static final int slider_counter_stroke_size = 2131165699;
    }

    /**
     * Drawable resource IDs; pass them to Resources or ContextCompat to load the image.
     */
    public static final class drawable {
          public static final int bg_slide_counter_item = 2131230816;

          public static final int bkgd_level = 2131230821;

          public static final int ic_break = 2131230866;

          public static final int ic_break_end = 2131230867;

          public static final int ic_lock = 2131230888;

          public static final int ic_unlock = 2131230910;
    }

    /**
     * View IDs for findViewById; each must match an android:id in a layout.
     */
    public static final class id {
          public static final int item_tutorial_icon = 2131362154;

          public static final int item_tutorial_text = 2131362155;

          public static final int swipe_container = 2131362452;

          public static final int toolbar = 2131362503;

          /**
           * Shares its name with a string resource but holds a different number, so the two are not
           * interchangeable.
           */
          public static final int tutorial_bottomsheet_title = 2131362519;

          public static final int tutorial_buttons_layout = 2131362520;

          public static final int tutorial_confirmButton = 2131362521;

          public static final int tutorial_information_description = 2131362522;

          public static final int tutorial_slide_back = 2131362526;

          public static final int tutorial_slide_button_container = 2131362527;

          public static final int tutorial_slide_button_divider = 2131362529;

          public static final int tutorial_slide_counter = 2131362531;

          public static final int tutorial_slide_description = 2131362532;

          public static final int tutorial_slide_information_animation_container = 2131362533;

          public static final int tutorial_slide_information_button = 2131362534;

          public static final int tutorial_slide_information_content = 2131362535;

          public static final int tutorial_slide_information_group = 2131362536;

          public static final int tutorial_slide_lottie = 2131362538;

          public static final int tutorial_slide_next = 2131362539;

          public static final int tutorial_slide_scroll_container = 2131362540;

          public static final int tutorial_slide_title = 2131362542;

          public static final int view_slide_container_layout = 2131362569;
    }

    /**
     * Integer resource IDs; read the actual value, such as a duration, with Resources.getInteger.
     */
    public static final class integer {
          public static final int anim_medium_duration = 2131427340;

          public static final int slide_counter_animation_duration = 2131427381;
    }

    /**
     * Layout resource IDs, passed to LayoutInflater.inflate to build the matching view tree.
     */
    public static final class layout {
          public static final int dialog_tutorial_buttons = 2131558457;

          public static final int fragment_tutorial = 2131558477;

          public static final int fragment_tutorial_bottomsheet = 2131558478;

          public static final int item_tutorial_button = 2131558499;

          public static final int item_tutorial_information = 2131558500;

          public static final int view_slide_counter = 2131558603;
    }

    /**
     * Raw resource IDs; Resources.openRawResource reads the bundled file as a stream.
     */
    public static final class raw {
          public static final int tutorial_break_begin = 2131820556;

          public static final int tutorial_break_end = 2131820557;

          public static final int tutorial_lottie_break_begin = 2131820558;

          public static final int tutorial_lottie_break_end = 2131820559;

          public static final int tutorial_lottie_lock = 2131820560;

          public static final int tutorial_lottie_unlock = 2131820561;

          public static final int tutorial_open_bike = 2131820562;

          public static final int tutorial_return_bike = 2131820563;
    }

    /**
     * String resource IDs; resolve them with getString so the text follows the device locale. The
     * title and button_title entries come in matching break_begin, break_end, open_bike and
     * return_bike sets.
     */
    public static final class string {
          public static final int bike = 2131886123;

          public static final int error = 2131886314;

          public static final int error_unknown = 2131886322;

          public static final int help = 2131886335;

          public static final int tutorial_bottomsheet_title = 2131886532;

          public static final int tutorial_button_title_break_begin = 2131886533;

          public static final int tutorial_button_title_break_end = 2131886534;

          public static final int tutorial_button_title_open_bike = 2131886535;

          public static final int tutorial_button_title_return_bike = 2131886536;

          public static final int tutorial_continue = 2131886537;

          public static final int tutorial_got_it = 2131886541;

          public static final int tutorial_title_break_begin = 2131886545;

          public static final int tutorial_title_break_end = 2131886546;

          public static final int tutorial_title_open_bike = 2131886547;

          public static final int tutorial_title_return_bike = 2131886548;
    }

    public static final class styleable {
          public static final int[] ElasticFlexboxLayout = new int[] { 2130969255 };

          /**
           * Index 0 is the only slot in the ElasticFlexboxLayout array.
           */
          public static final int ElasticFlexboxLayout_maxItemsPerLine = 0;

          /**
           * The SlideCounterView_* constants below are positions in this array, used to read each
           * attribute from a TypedArray.
           */
          public static final int[] SlideCounterView = new int[] { 2130968795, 2130968815, 2130968818, 2130968819, 2130969457, 2130969545 };

          public static final int SlideCounterView_colorBackground = 0;

          public static final int SlideCounterView_colorSelected = 1;

          public static final int SlideCounterView_colorUnselectedLine = 2;

          public static final int SlideCounterView_colorUnselectedText = 3;

          public static final int SlideCounterView_strokeSize = 4;

          public static final int SlideCounterView_textSize = 5;
    }
}
