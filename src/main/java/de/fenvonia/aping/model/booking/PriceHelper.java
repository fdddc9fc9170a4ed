/*
 * Declares an empty public class that holds no state and no behavior.
 */
package de.fenvonia.aping.model.booking;

public class PriceHelper {

}
