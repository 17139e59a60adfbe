/*
 * Wraps a nullable Boolean, string list or string as Parcelable values under one sealed type, so
 * each can be written to an Android Parcel and rebuilt through its class's CREATOR. Each subclass
 * writes its single field in writeToParcel, and its creator reads the same data back in the same
 * order. equals and hashCode look only at that field, and a null field hashes to 0.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * Being sealed, a when over ParcelableValue can cover BoolValue, StringListValue and StringValue
 * without an else branch.
 */
sealed class ParcelableValue(): Parcelable {
    class BoolValue(val value: Boolean?): ParcelableValue() {
        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String = "BoolType(value=$value)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BoolValue) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        /**
         * Writes a presence flag and then the value. Null writes a single 0, true writes 1 then 1,
         * and false writes 1 then 0, because the inner writeInt(1) runs before the outer writeInt
         * gets the result of let.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(
                value?.let {
                    parcel.writeInt(1)
                    if (it) 1 else 0
                } ?: 0
            )
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BoolValue> = BoolValueCreator()
        }

        class BoolValueCreator : Parcelable.Creator<BoolValue> {
            /**
             * Reads the flag first, and reads a second int only when the flag is non-zero. It must
             * consume exactly what writeToParcel wrote: ints 1, 0 give BoolValue(false), and a
             * lone 0 gives BoolValue(null).
             */
            override fun createFromParcel(parcel: Parcel): BoolValue = BoolValue(
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )

            override fun newArray(size: Int): Array<BoolValue?> = arrayOfNulls(size)
        }
    }
    class StringListValue(val strings: List<String>?): ParcelableValue() {

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String = "StringListType(value=$strings)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StringListValue) return false
            if (strings != other.strings) return false
            return true
        }

        override fun hashCode(): Int {
            return strings?.hashCode() ?: 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeStringList is paired with createStringArrayList in the creator, so a null list
            // comes back as null and an empty list comes back empty.
            parcel.writeStringList(strings)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StringListValue> = StringListValueCreator()
        }

        class StringListValueCreator : Parcelable.Creator<StringListValue> {
            override fun createFromParcel(parcel: Parcel): StringListValue = StringListValue(
                parcel.createStringArrayList()
            )

            override fun newArray(size: Int): Array<StringListValue?> = arrayOfNulls(size)
        }
    }

    class StringValue(val text: String?): ParcelableValue() {

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String = "StringType(value=$text)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StringValue) return false
            if (text != other.text) return false
            return true
        }

        override fun hashCode(): Int {
            return text?.hashCode() ?: 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StringValue> = StringValueCreator()
        }

        class StringValueCreator : Parcelable.Creator<StringValue> {
            /**
             * readString pairs with writeString above, so a null text survives the round trip as
             * null.
             */
            override fun createFromParcel(parcel: Parcel): StringValue = StringValue(
                parcel.readString()
            )

            override fun newArray(size: Int): Array<StringValue?> = arrayOfNulls(size)
        }
    }
}
