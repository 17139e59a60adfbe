/*
 * Tracks progress through an ordered step list with a cursor that starts at -1, before the first
 * step, and moves forward one place per advance call. It keeps a working step list, an original
 * list used for the NFC check, and image upload items that reset rebuilds from the new steps. The
 * current and next step queries index the list directly, so callers check the -1 position or
 * isPastLastStep first. The Parcel format is the document data, then three size-prefixed lists,
 * then the cursor, and the Parcel constructor reads them back in that order.
 */
package documenttype

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import documents.ImageUploadStepFactory

/**
 * This class serves the purpose of storing the sequence of steps to be executed.
 */
class FlowState(
    private val data: DocumentTypeData, combinedStepList: MutableList<Step2>,
    originalStepList: MutableList<Step2>,
    imageUploadSteps: List<DocumentStepItem>,
    var currentStepPosition: Int = -1
) : Parcelable {

    /**
     * Working list that the cursor indexes, and that reset or setSteps replace.
     */
    private var steps: MutableList<Step2> = combinedStepList

    /**
     * Only hasNfcStep reads this list, so replacing the working steps doesn't change that check.
     */
    private var originalSteps: MutableList<Step2> = originalStepList

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        DocumentTypeData.CREATOR.createFromParcel(parcel),
        mutableListOf<Step2?>().apply {
            // Each count is the size prefix that writeListToParcel wrote, and readParcelable may
            // return null, so the list starts out nullable and is cast afterwards.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(FlowState::class.java.classLoader))
            }
        } as MutableList<Step2>,
        mutableListOf<Step2?>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(FlowState::class.java.classLoader))
            }
        } as MutableList<Step2>,
        mutableListOf<DocumentStepItem?>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(FlowState::class.java.classLoader))
            }
        } as MutableList<DocumentStepItem>,
        parcel.readInt()
    )

    /**
     * At position -1, or at the list size and beyond, this index throws IndexOutOfBoundsException.
     */
    fun getCurrentStep(): Step2 = steps[currentStepPosition]

    var imageUploadSteps: MutableList<DocumentStepItem> = imageUploadSteps.toMutableList()
        private set

    fun getDocumentTypeData(): DocumentTypeData = data

    fun getCurrentStepName(): String = steps[currentStepPosition].name

    fun getNextStepName(): String = steps[this.nextPosition()].name

    private fun nextPosition(): Int = currentStepPosition + 1

    fun advance() {
        currentStepPosition++
    }

    /**
     * Puts the cursor back before the first step and recomputes the image upload items from the
     * new list, but leaves originalSteps as they were.
     */
    fun reset(steps: MutableList<Step2>) {
        currentStepPosition = -1
        this.steps = steps
        imageUploadSteps = ImageUploadStepFactory.create(steps).toMutableList()
    }

    fun getSteps(): List<Step2> = steps

    /** The steps after the current one; all of them before the first advance. */
    fun getRemainingSteps(): List<Step2> = steps.drop(currentStepPosition + 1)



    /**
     * Matches against Step.NFC.jsonName in the original steps, not in the working list.
     */
    fun hasNfcStep(): Boolean {
        return originalSteps.map { step -> step.name }.contains(Step.NFC.jsonName)
    }

    fun getOriginalSteps(): List<Step2> = originalSteps

    fun setOriginalSteps(originalSteps: MutableList<Step2>) {
        this.originalSteps = originalSteps
    }

    /**
     * Unlike reset, this keeps the cursor and the image upload items unchanged.
     */
    fun setSteps(steps: MutableList<Step2>) {
        this.steps = steps
    }

    /**
     * With 3 steps, position 2 is the last step, so 2 + 1 == 3.
     */
    fun isLastStep(): Boolean = currentStepPosition + 1 == this.steps.size

    /**
     * isPastLastStep is checked first so that getNextStepName never indexes past the end; with 3
     * steps at position 2, both this and isNextFaceStep return false.
     */
    fun hasNextNonFaceStep(): Boolean = !isPastLastStep() && getNextStepName() != "FACE"

    fun isNextFaceStep(): Boolean = !isPastLastStep() && getNextStepName() == "FACE"

    fun isNextNfcStep(): Boolean = !isPastLastStep() && getNextStepName() == "NFC"

    fun isPastLastStep(): Boolean = nextPosition() >= this.steps.size

    /**
     * The -1 check short-circuits before getCurrentStepName would index -1.
     */
    fun isNonCaptureStep(): Boolean = currentStepPosition == -1 ||
            getCurrentStepName() == "FACE" ||
            getCurrentStepName() == "NFC" ||
            getCurrentStepName() == "URJANET"

    override fun toString(): String = currentStepPosition.toString()

    fun isNotFaceStep(): Boolean = currentStepPosition == -1 ||
            getCurrentStepName() != "FACE"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the Parcel constructor exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)

        with(parcel) {
            steps.writeListToParcel(parcel, flags)
            originalSteps.writeListToParcel(parcel, flags)
            imageUploadSteps.writeListToParcel(parcel, flags)

            writeInt(currentStepPosition)
        }
    }

    /**
     * Each item is cast to Parcelable, and the size is written first for the reader's repeat loop.
     */
    private fun List<*>.writeListToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.size)
        forEach { item ->
            parcel.writeParcelable(item as Parcelable, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FlowState> {
        override fun createFromParcel(parcel: Parcel): FlowState {
            return FlowState(parcel)
        }

        override fun newArray(size: Int): Array<FlowState?> {
            return arrayOfNulls(size)
        }
    }

}
