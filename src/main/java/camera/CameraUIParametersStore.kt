package camera

/**
 * Parameters of the camera screen that the capture steps share.
 */
class CameraUIParametersStore
