/*
 * Classes that toErrorType assigns according to which fields failed validation.
 */
package de.fenvonia.migration.model

enum class ValidationErrorType { EMPTY, BOTH, EMAIL, PASSWORD }
