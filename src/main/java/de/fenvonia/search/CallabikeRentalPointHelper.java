/*
 * Declares an empty public class; only the implicit default constructor exists.
 */
package de.fenvonia.search;

public class CallabikeRentalPointHelper {

}
