/*
 * Pairs a DocumentTypeEnum with a NameUIViewModel and makes the pair Parcelable. writeToParcel
 * stores the enum by its constant name and then the view model, and the creator reads them back in
 * that same order. Equality and hash code combine both fields.
 */
package documenttype

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

class DocumentTypeData(private val enum: DocumentTypeEnum, private val nameUIViewModel: NameUIViewModel) : Parcelable {

    fun getEnum() = enum

    fun getUiViewModelWithName() = nameUIViewModel


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enum.name)
        parcel.writeParcelable(nameUIViewModel, flags)
    }

    class DocumentTypeDataCreator : Parcelable.Creator<DocumentTypeData> {
        override fun createFromParcel(parcel: Parcel): DocumentTypeData {
            // The !! calls throw if the parcel held null, and valueOf throws
            // IllegalArgumentException when the stored name matches no DocumentTypeEnum constant.
            return DocumentTypeData(
                DocumentTypeEnum.valueOf(parcel.readString()!!),
                parcel.readParcelable<NameUIViewModel>(DocumentTypeData::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DocumentTypeData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentTypeData> = DocumentTypeDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentTypeData) return false

        if (enum != other.enum) return false
        if (nameUIViewModel != other.nameUIViewModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enum.hashCode()
        result = 31 * result + nameUIViewModel.hashCode()
        return result
    }

    override fun toString(): String {
        return "DocumentTypeData(enum=$enum, nameUIViewModel=$nameUIViewModel)"
    }
}
