/*
 * Lets callers ask the application to discard and recreate its view models.
 */
package de.fenvonia.core.application

interface IBaseApplication {
    fun clearViewModels()
}
