/*
 * Models a setting as one of three nullable value kinds, string, int or boolean, each with its own
 * Parcel creator. The int and boolean kinds write a 0 or 1 presence marker ahead of the value so
 * that null survives the round trip, while the string kind relies on Parcel's own null handling
 * for strings. Equality compares the wrapped value only within the same kind, so an IntValue never
 * equals a StringValue.
 */
package documenttype

import android.os.Parcel
import android.os.Parcelable

sealed class SettingValue : Parcelable {

    class StringValue(val value: String?) : SettingValue() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(value)
        }

        class StringValueCreator : Parcelable.Creator<StringValue> {
            override fun createFromParcel(source: Parcel): StringValue = StringValue(source.readString())

            override fun newArray(size: Int): Array<StringValue?> = arrayOfNulls(size)
        }

        companion object {
            /**
             * Each subclass needs its own CREATOR, because writeParcelable records the concrete
             * class and readParcelable looks up CREATOR on that class.
             */
            @JvmField
            final val CREATOR: Parcelable.Creator<StringValue> = StringValueCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StringValue) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "StringType(value=$value)"
        }
    }

    class IntValue(val value: Int?) : SettingValue() {
        override fun describeContents(): Int = 0

        /**
         * IntValue(5) writes 1 then 5, and IntValue(null) writes a single 0, so the creator must
         * read the marker before deciding whether a second int follows.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }

        class IntValueCreator : Parcelable.Creator<IntValue> {
            override fun createFromParcel(source: Parcel): IntValue {
                // Any nonzero marker counts as present.
                val notNull = source.readInt() != 0
                return IntValue(if (notNull) source.readInt() else null)
            }

            override fun newArray(size: Int): Array<IntValue?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            final val CREATOR: Parcelable.Creator<IntValue> = IntValueCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntValue) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "IntType(value=$value)"
        }
    }

    class BoolValue(val value: Boolean?) : SettingValue() {
        override fun describeContents(): Int = 0

        /**
         * BoolValue(false) writes 1 then 0, and BoolValue(null) writes only 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (value) 1 else 0)
            }
        }

        class BoolValueCreator : Parcelable.Creator<BoolValue> {
            override fun createFromParcel(source: Parcel): BoolValue {
                val isSourceNull = source.readInt() == 0

                if (isSourceNull) return BoolValue(null)

                // The second int decodes the stored boolean, where any nonzero value gives true.
                val notNull: Boolean = source.readInt() != 0
                return BoolValue(notNull)
            }

            override fun newArray(size: Int): Array<BoolValue?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            final val CREATOR: Parcelable.Creator<BoolValue> = BoolValueCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BoolValue) return false

            if (value != other.value) return false

            return true
        }

        /**
         * A null value hashes to 0, the same as false, which is allowed because equals still tells
         * them apart.
         */
        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "BoolType(value=$value)"
        }
    }
}
