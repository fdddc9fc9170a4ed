package de.fenvonia.contract;

/**
 * Layout IDs used to inflate contract list rows and fragments.
 */
public final class R$layout {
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
