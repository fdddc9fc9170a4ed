/*
 * Marker type that extends INavigableFragment without adding any members.
 */
package de.fenvonia.core.fragments

import de.fenvonia.core.navigation.INavigableFragment

interface ICompletableFragment : INavigableFragment
