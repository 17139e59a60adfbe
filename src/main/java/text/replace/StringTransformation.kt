package text.replace

import android.os.Parcelable

/**
 * Parcelable, so a transformation can be written to a Parcel, for example inside a Bundle.
 */
interface StringTransformation : Parcelable {
    /**
     * Create a new String by applying this Transformation to [value]
     */
    fun transform(value: String): String
}
