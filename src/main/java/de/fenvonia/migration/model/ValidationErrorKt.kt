@file:JvmName("ValidationErrorKt")

package de.fenvonia.migration.model

import de.fenvonia.migration.model.type.Field

/**
 * A null or empty list gives EMPTY; a list whose fields include neither EMAIL nor PASSWORD, such
 * as a null field, gives BOTH.
 */
fun List<ValidationError>?.toErrorType() =
    this?.map { it.field }?.let {
        when {
            it.isEmpty() -> ValidationErrorType.EMPTY
            it.containsAll(listOf(Field.PASSWORD, Field.EMAIL)) -> ValidationErrorType.BOTH
            it.contains(Field.EMAIL) -> ValidationErrorType.EMAIL
            it.contains(Field.PASSWORD) -> ValidationErrorType.PASSWORD
            else -> ValidationErrorType.BOTH
        }
    } ?: ValidationErrorType.EMPTY
