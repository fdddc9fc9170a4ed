package de.fenvonia.core;

/**
 * Styleable arrays hold attribute IDs in ascending order, as obtainStyledAttributes requires.
 */
public final class R$styleable {
    /**
     * Each index constant below is a position in this array. Reordering the array without updating
     * the indices reads the wrong attribute.
     */
    public static final int[] VectorKey = {2130968786, 2130969078, 2130969080, 2130969081, 2130969082, 2130969084};
    /**
     * TypedArray index 0 maps to 2130968786, the first entry in VectorKey.
     */
    public static final int VectorKey_codes = 0;
    public static final int VectorKey_keyEdgeFlags = 1;
    public static final int VectorKey_keyIcon = 2;
    public static final int VectorKey_keyLabel = 3;
    public static final int VectorKey_keyOutputText = 4;
    public static final int VectorKey_keyTint = 5;
    /**
     * There are four attributes, so the valid indices are 0 to 3.
     */
    public static final int[] VectorKeyboard = {2130969021, 2130969079, 2130969085, 2130969626};
    public static final int VectorKeyboard_horizontalGap = 0;
    public static final int VectorKeyboard_keyHeight = 1;
    public static final int VectorKeyboard_keyWidth = 2;
    public static final int VectorKeyboard_verticalGap = 3;
    /**
     * This array has a single attribute, so its only index is 0.
     */
    public static final int[] VectorRow = {2130969388};
    public static final int VectorRow_rowEdgeFlags = 0;
}
