package net.talriria.android.idlive.face.camera.detection.images

import net.talriria.android.idlive.face.camera.images.Jpeg

/**
 * A frame together with the result of its face check.
 */
class Selfie(
    val image: Jpeg,
    val isThereValidFace: IsThereValidFace,
)
