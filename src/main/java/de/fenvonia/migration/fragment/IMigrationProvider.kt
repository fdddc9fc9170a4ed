/*
 * Contract for deciding whether migration applies and supplying its arguments.
 */
package de.fenvonia.migration.fragment

import android.os.Bundle

interface IMigrationProvider {

    fun shouldBeUsed(): Boolean

    fun getArguments(): Bundle
}
