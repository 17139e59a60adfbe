/*
 * Replaces every case-sensitive occurrence of one literal string with another, and is Parcelable
 * so it can travel inside Intents and Bundles. Equality and hashing use both strings, and the
 * parcel code writes and reads them in the same order.
 */
package text.replace

import android.os.Parcel
import android.os.Parcelable

class ReplaceTransformation(
    private val original: String,
    private val replacement: String
) : StringTransformation {
    /**
     * Literal match, not a regex: "a-b-c" with "-" to "+" gives "a+b+c".
     */
    override fun transform(value: String) =
        value.replace(original, replacement, false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplaceTransformation) return false

        if (original != other.original) return false
        if (replacement != other.replacement) return false

        return true
    }

    override fun hashCode(): Int {
        var result = original.hashCode()
        result = 31 * result + replacement.hashCode()
        return result
    }

    override fun toString(): String {
        return "Replace(original=$original, replacement=$replacement)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(original)
        out.writeString(replacement)
    }

    companion object {
        @JvmField val CREATOR = ReplaceCreator()
    }

    class ReplaceCreator : Parcelable.Creator<ReplaceTransformation> {
        /**
         * Reads mirror writeToParcel's order, original then replacement; a null string read back
         * becomes empty.
         */
        override fun createFromParcel(parcel: Parcel): ReplaceTransformation {
            return ReplaceTransformation(
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<ReplaceTransformation?> {
            return arrayOfNulls(size)
        }
    }
}
