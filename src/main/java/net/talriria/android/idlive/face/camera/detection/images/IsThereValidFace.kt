/*
 * Three values, so a failed or skipped check stays distinct from No.
 */
package net.talriria.android.idlive.face.camera.detection.images

/**
 * The face check of one frame: Unknown when no check was made or the detector failed.
 */
enum class IsThereValidFace {
    Yes,
    No,
    Unknown,
}
