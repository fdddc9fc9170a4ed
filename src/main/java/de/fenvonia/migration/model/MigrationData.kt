/*
 * Models each migration step as one subclass of a sealed Parcelable class. Every subclass writes
 * its fields to a Parcel in a fixed order, and its CREATOR reads them back in that same order;
 * there are no field tags, so both sides must change together. ValidationData and FinishData embed
 * CustomerData inline, and ValidationData adds a flagged, length-prefixed list of validation
 * errors.
 */
package de.fenvonia.migration.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable migration state, one subclass per migration step.
 */
sealed class MigrationData : Parcelable {

    /**
     * Login token and credentials.
     */
    class LoginData(val token: String?, val username: String?, val password: String?) : MigrationData() {

        companion object CREATOR : Parcelable.Creator<LoginData> {
            /**
             * Reads the three strings in the order writeToParcel writes them; none is asserted, so
             * a LoginData may come back with any field null.
             */
            override fun createFromParcel(parcel: Parcel): LoginData {
                return LoginData(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LoginData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Every subclass returns 0 here because none writes file descriptors into the Parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
            parcel.writeString(username)
            parcel.writeString(password)
        }
    }

    /**
     * Token and HAL credentials needed to start the migration.
     */
    open class StartData(val token: String,
                         val halUsername: String,
                         val halPassword: String
    ) : MigrationData() {

        companion object CREATOR : Parcelable.Creator<StartData> {
            override fun createFromParcel(parcel: Parcel): StartData {
                // Unlike LoginData, all three reads are asserted non-null, so a Parcel holding a
                // null token or HAL credential throws NullPointerException here.
                return StartData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<StartData?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
            parcel.writeString(halUsername)
            parcel.writeString(halPassword)
        }
    }

    /**
     * New customer data together with the validation errors found for it.
     */
    class ValidationData(
            var token: String?,
            val halUsername: String,
            val halPassword: String,
            val newCustomerData: CustomerData,
            val validationErrors: List<ValidationError>?,
            val errorType: ValidationErrorType,
            val sepaNotice: String?
    ) : MigrationData() {

        companion object CREATOR : Parcelable.Creator<ValidationData> {
            override fun createFromParcel(parcel: Parcel): ValidationData {
                // Reads token, HAL username and password, customer data, error list, error type
                // and notice, the same order writeToParcel uses.
                return ValidationData(
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        CustomerData.createFromParcel(parcel),
                        // A leading 0 marks a null list, otherwise the size and the items follow
                        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                            ArrayList<ValidationError>(size).apply {
                                // Each error is read through ValidationError's own creator and
                                // asserted non-null; the list is presized to the count read just
                                // before.
                                repeat(size) { add(ValidationError.CREATOR.createFromParcel(parcel)!!) }
                            }
                        },
                        ValidationErrorType.valueOf(parcel.readString()!!),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ValidationData?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
            parcel.writeString(halUsername)
            parcel.writeString(halPassword)
            // Customer data goes in as three bare strings with no type marker, so the reader must
            // call CustomerData.createFromParcel at exactly this position.
            newCustomerData.writeToParcel(parcel, flags)
            // For two errors this writes 1, 2 and then both errors; for a null list it writes only
            // 0, the flag the creator checks first. An empty list writes 1 then 0.
            validationErrors?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { validationError -> validationError.writeToParcel(parcel, flags) }
            } ?: parcel.writeInt(0)
            parcel.writeString(errorType.name)
            parcel.writeString(sepaNotice)
        }
    }

    /**
     * HAL credentials and the new customer data used to finish the migration.
     */
    class FinishData(
            var token: String?,
            val halUsername: String,
            val halPassword: String,
            var newCustomerData: CustomerData
    ) : MigrationData() {

        companion object CREATOR : Parcelable.Creator<FinishData> {
            /**
             * Same layout as the start of ValidationData: nullable token, asserted HAL username
             * and password, then inline customer data.
             */
            override fun createFromParcel(parcel: Parcel): FinishData {
                return FinishData(
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        CustomerData.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<FinishData?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
            parcel.writeString(halUsername)
            parcel.writeString(halPassword)
            // Customer data is written last and inline, matching the final read in
            // createFromParcel.
            newCustomerData.writeToParcel(parcel, flags)
        }
    }

    /**
     * New customer data after the migration is complete.
     */
    class CompleteData(val newCustomerData: CustomerData) : MigrationData() {

        companion object CREATOR : Parcelable.Creator<CompleteData> {
            override fun createFromParcel(parcel: Parcel): CompleteData {
                // The whole Parcel content is the customer data's three strings, nothing else.
                return CompleteData(CustomerData.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<CompleteData?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            newCustomerData.writeToParcel(parcel, flags)
        }
    }
}
