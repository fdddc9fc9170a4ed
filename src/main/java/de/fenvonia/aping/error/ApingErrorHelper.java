/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package de.fenvonia.aping.error;

public class ApingErrorHelper {

}
