package app.liveness2

/**
 * Starts observing camera session results and submits the face photo result.
 */
interface CameraSessionActions {

    /**
     * Executes the action.
     */
    fun execute()

    /**
     * Function for submitting of the photo result.
     */
    fun submitPhotoResult()

}
