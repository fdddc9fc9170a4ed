package de.fenvonia.contract;

public final class R {
    /**
     * Color IDs. Resolve them with ContextCompat.getColor so the current theme and night mode apply.
     */
    public static final class color {
        public static final int neutral_40 = 2131099884;
        public static final int text_on_background_primary = 2131100294;
    }

    /**
     * Dimension ID. Its pixel value depends on screen density.
     */
    public static final class dimen {
        public static final int base_space_x3 = 2131165273;
    }

    /**
     * Drawable IDs share the 0x7F08 type range with other modules' drawables.
     */
    public static final class drawable {
        public static final int ic_bike = 2131230864;
        public static final int ic_contract = 2131230872;
        public static final int ic_unlock = 2131230910;
    }

    /**
     * View IDs for the contract screens. Those that share a name with core IDs carry the same value.
     */
    public static final class id {
        public static final int contract_customer = 2131361956;
        public static final int contract_detail = 2131361958;
        public static final int contract_detail_title = 2131361959;
        public static final int contract_detail_value = 2131361960;
        public static final int contract_detail_value_title = 2131361961;
        public static final int contract_detail_values = 2131361962;
        public static final int contract_edit = 2131361964;
        public static final int contract_email = 2131361965;
        public static final int contract_extra_description = 2131361967;
        public static final int contract_extra_icon = 2131361968;
        public static final int contract_extra_value = 2131361969;
        public static final int contract_number = 2131361970;
        public static final int contract_status = 2131361972;
        public static final int contract_title = 2131361973;
        public static final int contract_valid_from = 2131361974;
        public static final int contract_valid_from_title = 2131361975;
        public static final int contract_valid_to = 2131361976;
        public static final int contract_valid_to_title = 2131361977;
        public static final int credit_arrow = 2131361981;
        public static final int credit_detail_text = 2131361982;
        public static final int credit_text_view = 2131361983;
        public static final int credit_value_text = 2131361984;
        public static final int loading_credit_view = 2131362171;
        /**
         * Equal to de.fenvonia.core.R$id.message (2131362225). IDs merged across modules resolve to one
         * app-wide value, so a view found by either constant is the same view.
         */
        public static final int message = 2131362225;
        public static final int message_list = 2131362226;
        public static final int valid_to_label = 2131362552;
        public static final int valid_to_text_view = 2131362553;
        public static final int view_ban_reason = 2131362557;
        public static final int voucher_button = 2131362576;
        public static final int voucher_code_edit = 2131362577;
        public static final int voucher_code_input = 2131362578;
    }

    /**
     * Layout IDs used to inflate contract list rows and fragments.
     */
    public static final class layout {
        public static final int fragment_contract = 2131558462;
        public static final int fragment_credit = 2131558463;
        public static final int item_ban_message = 2131558480;
        public static final int item_contract = 2131558484;
        public static final int item_contract_detail = 2131558485;
        public static final int item_contract_edit = 2131558486;
        public static final int item_contract_extra = 2131558487;
        public static final int item_credit = 2131558488;
        public static final int item_empty = 2131558490;
        public static final int item_header = 2131558492;
        public static final int item_redeem_voucher = 2131558496;
        /**
         * Holds the same value as de.fenvonia.core.R$layout.item_spacer (2131558498), because one merged
         * resource backs both.
         */
        public static final int item_spacer = 2131558498;
        public static final int view_ban_reason = 2131558588;
        public static final int view_credit_sum = 2131558591;
    }

    /**
     * String IDs for the contract and credit screens.
     */
    public static final class string {
        public static final int bike_limit_description = 2131886126;
        public static final int contract_empty = 2131886268;
        public static final int contract_problem = 2131886270;
        public static final int contract_title = 2131886271;
        public static final int contract_title_bike_limit = 2131886272;
        public static final int contract_title_opening_code = 2131886273;
        public static final int credit_current = 2131886276;
        public static final int credit_error_pre_message = 2131886277;
        public static final int credit_expires = 2131886278;
        public static final int credit_missing = 2131886279;
        public static final int credit_past = 2131886280;
        public static final int credit_voucher = 2131886282;
        public static final int credit_voucher_code_is_empty = 2131886283;
        public static final int credit_voucher_error = 2131886284;
        public static final int credit_voucher_redeemed = 2131886287;
        public static final int credit_voucher_success = 2131886288;
        /**
         * This is an ID for a string resource. The URL text comes from Resources.getString.
         */
        public static final int edit_contract_url = 2131886309;
        /**
         * Equal to de.fenvonia.core.R$string.error (2131886314), so both name the same text.
         */
        public static final int error = 2131886314;
        public static final int navigation_contract = 2131886449;
        public static final int navigation_credit = 2131886450;
        public static final int opening_code_description = 2131886468;
        public static final int please_wait = 2131886489;
        /**
         * Equal to de.fenvonia.core.R$string.util_ok (2131886562).
         */
        public static final int util_ok = 2131886562;
    }
}
