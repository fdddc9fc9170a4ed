/*
 * Models each dialog the app can show as one sealed family of states, each of which can be written
 * to and rebuilt from an Android Parcel so a dialog survives a saved-instance-state round trip.
 * onSaveInstance stores the state's DialogStateKey ordinal and the state itself in a Bundle.
 * fromSavedInstance reads the ordinal back, checks it against an allowed set, and only then asks
 * the Bundle for the Parcelable. Each concrete state pairs a writeToParcel with a creator that
 * reads the same fields in the same order, using a leading 0/1 int as a null flag for optional
 * values. Error variants share the ErrorDialogState fields and differ in key and in the
 * LottieStatus they pass up.
 */
package de.fenvonia.core.views.dialog.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import de.fenvonia.core.util.LottieStatus
import de.fenvonia.core.views.dialog.adapter.TableFactory

/**
 * Each concrete subclass needs its own static CREATOR, because Android looks the creator up on the
 * concrete class that was written into the parcel when the Bundle is read back.
 */
sealed class DialogState : Parcelable {

    /**
     * The key used by onSaveInstance and fromSavedInstance; its ordinal, not its name, is what
     * gets stored.
     */
    abstract val dialogStateKey: DialogStateKey

    /**
     * Represents loading dialog state
     *
     * @property title loading dialog title
     * @property message loading dialog message
     *
     * */
    class LoadingDialogState(
        internal val title: Int? = null,
        internal val message: Int? = null
    ) : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.LOADING

        /**
         * Returning 0 declares that the parcel carries no file descriptors; every state in this
         * hierarchy uses the same value.
         */
        override fun describeContents(): Int = 0

        /**
         * Each nullable Int is written as a presence flag, followed by the value only when it is
         * present. For example, title = 5 and message = null give the ints 1, 5, 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (title == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(title)
            }
            if (message == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(message)
            }
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static field of that name holding it,
         * which is the field Android reflects on when un-parceling.
         */
        companion object CREATOR : Parcelable.Creator<LoadingDialogState> {
            override fun createFromParcel(parcel: Parcel): LoadingDialogState {
                // Kotlin evaluates arguments left to right, so the flag and value for title are
                // consumed before those of message. With the ints 1, 5, 0, the flag 1 makes the
                // next int 5 the title, and the flag 0 leaves message null without reading
                // further.
                return LoadingDialogState(if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<LoadingDialogState?> = arrayOfNulls(size)
        }
    }

    /**
     * Singleton state: restoring it returns this same instance, so identity and equality checks
     * against InitialDialogState still hold after a round trip.
     */
    object InitialDialogState : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.INITIAL

        override fun describeContents(): Int = 0

        /**
         * Writes one placeholder int for this payload-free state, and the creator reads exactly
         * that one int back, so reads and writes stay balanced.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InitialDialogState> = object : Parcelable.Creator<InitialDialogState> {
            override fun createFromParcel(parcel: Parcel): InitialDialogState {
                parcel.readInt()
                return InitialDialogState
            }

            override fun newArray(size: Int): Array<InitialDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same single-int layout and singleton restore as InitialDialogState.
     */
    object DismissDialogState : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.DISMISS

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DismissDialogState> = object : Parcelable.Creator<DismissDialogState> {
            override fun createFromParcel(parcel: Parcel): DismissDialogState {
                parcel.readInt()
                return DismissDialogState
            }

            override fun newArray(size: Int): Array<DismissDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents error dialog state
     *
     * @property title error dialog title
     * @property message error dialog message
     * @property positiveButtonText error dialog positive button text
     * @property negativeButtonText error dialog negative button text
     *
     * */
    open class ErrorDialogState(
        internal open val title: Int,
        internal open val message: String,
        internal open val positiveButtonText: Int,
        internal open val negativeButtonText: Int? = null,
        private var lottieStatus: LottieStatus = LottieStatus.ERROR
    ) : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.ERROR

        override fun describeContents(): Int = 0

        /**
         * The layout is title, message, positive text, negative-text flag and value, then the
         * LottieStatus name. The creator below must read in exactly this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            // The let block writes the flag 1 before returning the value that the outer writeInt
            // then writes, so a non-null value 7 yields 1, 7. A null value falls through to the
            // elvis and yields a single 0.
            out.writeInt(negativeButtonText?.let { out.writeInt(1); it } ?: 0)
            // The status is stored by constant name and restored with valueOf, which throws
            // IllegalArgumentException if the name no longer matches a LottieStatus constant.
            out.writeString(lottieStatus.name)
        }

        /**
         * Rebuilds an ErrorDialogState. readString()!! throws if a null string was written, and
         * the non-null message field rules that out on the write side.
         */
        companion object CREATOR : Parcelable.Creator<ErrorDialogState> {
            override fun createFromParcel(parcel: Parcel): ErrorDialogState {
                return ErrorDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    LottieStatus.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ErrorDialogState?> = arrayOfNulls(size)
        }
    }

    /**
     * Fixes lottieStatus to REJECTED through the superclass constructor, so the status is not part
     * of this parcel layout and is not read back either.
     */
    open class RejectedDialogState(
        override val title: Int,
        override val message: String,
        override val positiveButtonText: Int,
        override val negativeButtonText: Int?
    ) : ErrorDialogState(title, message, positiveButtonText, negativeButtonText, lottieStatus = LottieStatus.REJECTED) {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.ERROR_REJECTED

        /**
         * Writes the same four fields as ErrorDialogState without the trailing status name. This
         * layout must stay in step with its own creator below, not with the superclass creator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            out.writeInt(negativeButtonText?.let { out.writeInt(1); it } ?: 0)
        }

        companion object CREATOR : Parcelable.Creator<RejectedDialogState> {
            override fun createFromParcel(parcel: Parcel): RejectedDialogState {
                return RejectedDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RejectedDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Inherits REJECTED as its LottieStatus from RejectedDialogState and differs only by key and
     * by having its own creator, so restoring yields a RetryDialogState rather than its parent.
     */
    class RetryDialogState(
        override val title: Int,
        override val message: String,
        override val positiveButtonText: Int,
        override val negativeButtonText: Int?
    ) : RejectedDialogState(title, message, positiveButtonText, negativeButtonText) {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.ERROR_RETRY

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            out.writeInt(negativeButtonText?.let { out.writeInt(1); it } ?: 0)
        }

        companion object CREATOR : Parcelable.Creator<RetryDialogState> {
            override fun createFromParcel(parcel: Parcel): RetryDialogState {
                return RetryDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RetryDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same single-int singleton pattern as InitialDialogState.
     */
    object UnauthorizedDialogState : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.UNAUTHORIZED

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UnauthorizedDialogState> = object : Parcelable.Creator<UnauthorizedDialogState> {
            override fun createFromParcel(parcel: Parcel): UnauthorizedDialogState {
                parcel.readInt()
                return UnauthorizedDialogState
            }

            override fun newArray(size: Int): Array<UnauthorizedDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents success dialog state
     *
     * @property title success dialog title
     * @property message success dialog message
     * @property positiveButtonText success dialog positive button text
     *
     * */
    class SuccessDialogState(
        internal val title: Int,
        internal val message: CharSequence,
        internal val positiveButtonText: Int
    ) : DialogState() {
        override fun describeContents(): Int = 0

        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.SUCCESS

        /**
         * TextUtils.writeToParcel keeps the text together with the spans it knows how to parcel,
         * so styled messages survive. CHAR_SEQUENCE_CREATOR is its matching reader.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            TextUtils.writeToParcel(message, out, flags)
            out.writeInt(positiveButtonText)
        }

        companion object CREATOR : Parcelable.Creator<SuccessDialogState> {
            /**
             * Reads title, then the CharSequence block, then the positive text, mirroring the
             * write order exactly.
             */
            override fun createFromParcel(parcel: Parcel): SuccessDialogState {
                return SuccessDialogState(
                    parcel.readInt(),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SuccessDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents input dialog state
     *
     * @property title input dialog title
     * @property message input dialog message
     * @property hint input field hint
     * @property positiveButtonText input dialog positive button text
     * @property negativeButtonText input dialog negative button text
     *
     * */
    class InputDialogState(
        internal val title: String,
        internal val message: String,
        internal val hint: String,
        internal val positiveButtonText: String,
        internal val negativeButtonText: String
    ) : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.INPUT

        override fun describeContents(): Int = 0

        /**
         * Writes five strings in a fixed order. All are non-null properties, so each !! on the
         * read side matches a value that was really written.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
            out.writeString(hint)
            out.writeString(positiveButtonText)
            out.writeString(negativeButtonText)
        }

        companion object CREATOR : Parcelable.Creator<InputDialogState> {
            /**
             * Arguments are read left to right, so the first string in the parcel becomes title
             * and the last becomes negativeButtonText.
             */
            override fun createFromParcel(parcel: Parcel): InputDialogState {
                return InputDialogState(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<InputDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents message dialog state
     *
     * @property title message dialog title
     * @property message message dialog message
     * @property positiveButtonText message dialog positive button text
     * @property animation dialog animation
     * @property tableColumnRowData table content data
     *
     * */
    class MessageDialogState(
        internal val title: String,
        internal val message: String,
        internal val positiveButtonText: String,
        internal val animation: Int,
        internal val tableColumnRowData: List<TableFactory.TableColumnData>?
    ) : DialogState() {

        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.MESSAGE

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
            out.writeString(positiveButtonText)
            out.writeInt(animation)

            // The optional table is written as a flag, then the element count, then each element's
            // own parcel block in list order. Two columns give 1, 2 and then two blocks, while
            // null writes only 0.
            if (tableColumnRowData == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(tableColumnRowData.size)
                tableColumnRowData.forEach { it.writeToParcel(out, flags) }
            }
        }

        companion object CREATOR : Parcelable.Creator<MessageDialogState> {
            override fun createFromParcel(parcel: Parcel): MessageDialogState {
                val title = parcel.readString()!!
                val message = parcel.readString()!!
                val positiveButtonText = parcel.readString()!!
                val animation = parcel.readInt()
                // An empty list writes 1 and a size of 0, so it restores as an empty list rather
                // than as null.
                val tableColumnRowData = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val tableColumnData = ArrayList<TableFactory.TableColumnData>(size)
                    repeat(size) {
                        // Relies on TableColumnData.CREATOR consuming exactly what each element's
                        // writeToParcel produced; any mismatch shifts every later read in this
                        // parcel.
                        tableColumnData.add(TableFactory.TableColumnData.CREATOR.createFromParcel(parcel))
                    }
                    tableColumnData
                }

                // Fields are read into locals first, in write order, and the constructor is called
                // only after the whole table has been consumed.
                return MessageDialogState(
                    title,
                    message,
                    positiveButtonText,
                    animation,
                    tableColumnRowData
                )
            }

            override fun newArray(size: Int): Array<MessageDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents confirmation dialog state
     *
     * @property title dialog title
     * @property message dialog message
     * @property positiveButtonText dialog positive button text
     * @property negativeButtonText dialog negative button text
     *
     * */
    class ConfirmDialogState(
        internal val title: Int,
        internal val message: String,
        internal val positiveButtonText: Int,
        internal val negativeButtonText: Int
    ) : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.CONFIRM

        override fun describeContents(): Int = 0

        /**
         * All four fields are required here, so there is no null flag: four values are written in
         * order and read back the same way.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            out.writeInt(negativeButtonText)
        }

        companion object CREATOR : Parcelable.Creator<ConfirmDialogState> {
            override fun createFromParcel(parcel: Parcel): ConfirmDialogState {
                return ConfirmDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ConfirmDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes TIMEOUT as its LottieStatus. Unlike ErrorDialogState, the negative text is non-null
     * and is written as a bare int with no presence flag.
     */
    class TimeOutDialogState(
        override val title: Int,
        override val message: String,
        override val positiveButtonText: Int,
        override val negativeButtonText: Int
    ) : ErrorDialogState(title, message, positiveButtonText, negativeButtonText, lottieStatus = LottieStatus.TIMEOUT) {

        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.REQUEST_TIMEOUT

        /**
         * Writes four values only. The status is fixed by the constructor and is not stored.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            out.writeInt(negativeButtonText)
        }

        companion object CREATOR : Parcelable.Creator<TimeOutDialogState> {
            /**
             * Reads the flagless four-value layout written above; reading it with the
             * ErrorDialogState creator would treat the negative text as a flag.
             */
            override fun createFromParcel(parcel: Parcel): TimeOutDialogState {
                return TimeOutDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TimeOutDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents contract error dialog state
     *
     * @property title error dialog title
     * @property message error dialog message
     * @property positiveButtonText error dialog positive button text
     * @property negativeButtonText error dialog negative button text
     *
     * */
    open class ContractErrorDialogState(
        override val title: Int,
        override val message: String,
        override val positiveButtonText: Int,
        override val negativeButtonText: Int
    ) : ErrorDialogState(title, message, positiveButtonText, negativeButtonText) {

        /**
         * Keeps the default ERROR status from ErrorDialogState, so only this key and its own
         * creator tell it apart from a plain error state.
         */
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.ERROR_CONTRACT

        /**
         * Uses the same flagless four-value layout as TimeOutDialogState, read back by the creator
         * below.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(title)
            out.writeString(message)
            out.writeInt(positiveButtonText)
            out.writeInt(negativeButtonText)
        }

        companion object CREATOR : Parcelable.Creator<ContractErrorDialogState> {
            override fun createFromParcel(parcel: Parcel): ContractErrorDialogState {
                return ContractErrorDialogState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ContractErrorDialogState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Payload-free singleton using the one-placeholder-int layout, identified by the
     * POSITIVE_BUTTON key.
     */
    object VirtualPositiveButtonState : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.POSITIVE_BUTTON

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VirtualPositiveButtonState> = object : Parcelable.Creator<VirtualPositiveButtonState> {
            override fun createFromParcel(parcel: Parcel): VirtualPositiveButtonState {
                parcel.readInt()
                return VirtualPositiveButtonState
            }

            override fun newArray(size: Int): Array<VirtualPositiveButtonState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Mirror of VirtualPositiveButtonState with the NEGATIVE_BUTTON key and the same single-int
     * layout.
     */
    object VirtualNegativeButtonState : DialogState() {
        override val dialogStateKey: DialogStateKey
            get() = DialogStateKey.NEGATIVE_BUTTON

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VirtualNegativeButtonState> = object : Parcelable.Creator<VirtualNegativeButtonState> {
            override fun createFromParcel(parcel: Parcel): VirtualNegativeButtonState {
                parcel.readInt()
                return VirtualNegativeButtonState
            }

            override fun newArray(size: Int): Array<VirtualNegativeButtonState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Restores a state stored by [onSaveInstance]; only the listed state keys are restored.
     */
    fun fromSavedInstance(bundle: Bundle?): DialogState? {
        // A null bundle makes key null, which matches none of the ordinals, so the result is null.
        // The method reads nothing from its receiver, so any DialogState instance can be used to
        // call it.
        val key = bundle?.getInt("dialog.state.key")
        // Keys are compared by enum ordinal, so reordering DialogStateKey changes the meaning of
        // saved values. DISMISS, POSITIVE_BUTTON and NEGATIVE_BUTTON are not listed and always
        // restore as null.
        return if (key == DialogStateKey.INITIAL.ordinal ||
            key == DialogStateKey.LOADING.ordinal ||
            key == DialogStateKey.ERROR.ordinal ||
            key == DialogStateKey.ERROR_REJECTED.ordinal ||
            key == DialogStateKey.ERROR_RETRY.ordinal ||
            key == DialogStateKey.ERROR_CONTRACT.ordinal ||
            key == DialogStateKey.REQUEST_TIMEOUT.ordinal ||
            key == DialogStateKey.SUCCESS.ordinal ||
            key == DialogStateKey.INPUT.ordinal ||
            key == DialogStateKey.MESSAGE.ordinal ||
            key == DialogStateKey.CONFIRM.ordinal ||
            key == DialogStateKey.UNAUTHORIZED.ordinal
        ) {
            // This is reached only after the key check. The Bundle instantiates the class named in
            // the parcel, so the result is the concrete saved subclass. For example, a
            // RetryDialogState saved under ERROR_RETRY comes back as a RetryDialogState.
            bundle?.getParcelable("dialog.state")
        } else {
            null
        }
    }

    /**
     * Both entries go into the given Bundle under fixed keys, so saving a second state into the
     * same Bundle replaces the first.
     */
    fun onSaveInstance(bundle: Bundle) {
        // The ordinal is stored separately so that fromSavedInstance can reject a key before
        // touching the parcelable entry.
        bundle.putInt("dialog.state.key", dialogStateKey.ordinal)
        // Stores the state under the key that fromSavedInstance reads, so these two key strings
        // must stay identical in both methods.
        bundle.putParcelable("dialog.state", this)
    }

}
