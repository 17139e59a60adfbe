/*
 * Holds a country's name, two ISO codes and an integer resource id, and lets the value cross
 * Android process or bundle boundaries as a Parcel. writeToParcel writes the four fields in a
 * fixed order, and CountryCreator reads them back in that same order.
 */
package country

import android.os.Parcel
import android.os.Parcelable

class Country(
    var name: String,
    val countryISO: String,
    val mCountryISO3: String,
    val resId: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(countryISO)
        out.writeString(mCountryISO3)
        out.writeInt(resId)
    }

    class CountryCreator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            // Reads must follow the write order exactly; a null string here fails with a
            // NullPointerException instead of building a Country.
            return Country(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = CountryCreator()
    }
}
