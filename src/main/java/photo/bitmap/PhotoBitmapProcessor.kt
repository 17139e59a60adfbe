/*
 * Turns camera photos into upright, optionally mirrored and cropped bitmaps, and turns bitmaps or
 * Base64 images into JPEG byte arrays. cropForCamera and processPhoto pick a path from the
 * CameraLibrary variant: Plain and Cropped rotate by rotationDegrees, while Mirrored rotates by
 * 360 minus that angle. Cropping then goes through cropBitmap, which reads Cropped rectangles as
 * bitmap pixels and scales other rectangles from camera view coordinates with toCropRect. A crop
 * that throws falls back to the uncropped bitmap. The encode methods scale a bitmap to fit a
 * target box, optionally rotate it and compress it to JPEG, and the object holds no state between
 * calls.
 */
package photo.bitmap

import app.capture.CameraPhoto
import kotlin.math.roundToInt
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Base64
import camera.CameraViewSize
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.ui.utils.BackgroundCameraLibraryEnum
import java.io.ByteArrayOutputStream
import cameralibrary.CameraLibrary

internal object PhotoBitmapProcessor {

    /**
     * A rectangle for cropping bitmap in the photo.
     * @param x the X coordinate of top-left corner of result bitmap.
     * @param y the Y coordinate of top-left corner of result bitmap.
     * @param width width of result bitmap.
     * @param height height of result bitmap.
     */
    data class RequiredBitmapConfig(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * Convert the [visibleArea] to [RequiredBitmapConfig]
     */
    private fun toCropRect(notCroppedBitmapWidth: Int, notCroppedBitmapHeight: Int, visibleArea: RectF, cameraCameraViewSize: CameraViewSize): RequiredBitmapConfig {
        /**
         * Each factor is view size over rotated bitmap size. For example, a 1080-wide view over a
         * 2160-wide bitmap gives 0.5, so a visibleArea.left of 100 becomes x = 200 pixels.
         */
        val widthScaleFactor = cameraCameraViewSize.width.toDouble().div(notCroppedBitmapWidth.toDouble())
        val heightScaleFactor = cameraCameraViewSize.height.toDouble().div(notCroppedBitmapHeight.toDouble())

        /**
         * The width and height fields are filled from the scaled right and bottom edges rather
         * than from right minus left, and toInt truncates each value toward zero.
         */
        return RequiredBitmapConfig(
            x = (visibleArea.left.div(widthScaleFactor)).toInt(),
            y = (visibleArea.top.div(heightScaleFactor)).toInt(),
            width = (visibleArea.right.div(widthScaleFactor)).toInt(),
            height = (visibleArea.bottom.div(heightScaleFactor)).toInt()
        )
    }

    /**
     * Keeps the full width of the upright photo and cuts a band of height width / ratio, centred
     * vertically.
     */
    @JvmStatic
    fun cropToRatio(bitmapPhoto: CameraPhoto, ratio: Double): Bitmap {
        // if the photo has a rotation - rotate image by it
        val matrix = Matrix()
        // Rotating first means the ratio is measured on the upright image. A 90 or 270 degree turn
        // swaps width and height.
        if (bitmapPhoto.rotationDegrees != 0) {
            matrix.postRotate(bitmapPhoto.rotationDegrees.toFloat())
        }

        val rotatedBitmap = Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0, bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true)
        // Example: an upright 1000x1500 bitmap with ratio 0.75 gives desiredHeight 1333.33 and
        // offset 83.33, so 1333 rows are kept, starting at row 83.
        val desiredHeight = rotatedBitmap.width / ratio
        val offset = (rotatedBitmap.height - desiredHeight) / 2

        // If desiredHeight is larger than the bitmap height, offset goes negative and createBitmap
        // throws, so the catch returns the rotated bitmap uncropped.
        return try {
            Bitmap.createBitmap(rotatedBitmap, 0, offset.roundToInt(), rotatedBitmap.width, desiredHeight.roundToInt())
        } catch (e: Throwable) {
            rotatedBitmap
        }
    }

    /**
     * Rotates and crops a captured photo according to the camera library variant. A null library
     * takes the Plain path, and type is read only on the Mirrored path.
     */
    @JvmStatic
    fun cropForCamera(
        bitmapPhoto: CameraPhoto,
        cameraCameraViewSize: CameraViewSize,
        visibleArea: RectF,
        type: Double,
        cameraLibraryEnum: CameraLibrary?
    ): Bitmap {
        val bitmap: Bitmap = bitmapPhoto.bitmap

        return when (cameraLibraryEnum) {
            is CameraLibrary.Plain, null -> {
                // if the photo has a rotation - rotate image by it
                val matrix = Matrix()
                if (bitmapPhoto.rotationDegrees != 0) {
                    matrix.postRotate(bitmapPhoto.rotationDegrees.toFloat())
                }

                // With no rotation the matrix is identity, and createBitmap may then return the
                // source instance itself, so the result can be the caller's bitmap.
                val notCroppedBitmap = Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0, bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true)
                val notCroppedBitmapHeight = notCroppedBitmap.height
                val notCroppedBitmapWidth = notCroppedBitmap.width

                cropBitmap(
                    notCroppedBitmap = notCroppedBitmap,
                    notCroppedBitmapWidth = notCroppedBitmapWidth,
                    notCroppedBitmapHeight = notCroppedBitmapHeight,
                    visibleArea = visibleArea,
                    cameraLibraryEnum = cameraLibraryEnum,
                    cameraCameraViewSize = cameraCameraViewSize
                )
            }
            CameraLibrary.Mirrored -> {
                if (bitmapPhoto.rotationDegrees != 0) {
                    // The complement angle turns the image the opposite way to the Plain path, so
                    // 90 becomes 270.
                    val rotation = (360 - bitmapPhoto.rotationDegrees)

                    // a type of -1.0 mirrors the photo and leaves it uncropped
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    if (type == -1.0) {
                        // Scaling x by -1 with no pivot maps pixels to negative x. createBitmap
                        // moves the transformed bounds back to the origin, so the image stays in
                        // frame.
                        matrix.postScale(-1f, 1f)
                    }

                    val notCroppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                    // The same -1.0 test is repeated after the bitmap is built, so the flip and
                    // the skipped crop always go together.
                    if (type == -1.0) {
                        notCroppedBitmap
                    } else {
                        cropBitmap(
                            notCroppedBitmap = notCroppedBitmap,
                            notCroppedBitmapWidth = notCroppedBitmap.width,
                            notCroppedBitmapHeight = notCroppedBitmap.height,
                            visibleArea = visibleArea,
                            cameraLibraryEnum = cameraLibraryEnum,
                            cameraCameraViewSize = cameraCameraViewSize
                        )
                    }
                } else {
                    // With zero rotation the input bitmap is returned as it is, with no mirroring
                    // and no crop on this path.
                    bitmap
                }
            }
            is CameraLibrary.Cropped -> {
                // if the photo has a rotation - rotate image by it
                val matrix = Matrix()
                if (bitmapPhoto.rotationDegrees != 0) {
                    matrix.postRotate(bitmapPhoto.rotationDegrees.toFloat())
                }

                val notCroppedBitmap = Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0, bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true)
                val notCroppedBitmapHeight = notCroppedBitmap.height
                val notCroppedBitmapWidth = notCroppedBitmap.width

                // The crop rectangle here comes from the Cropped value's area, not from the
                // visibleArea argument, and cropBitmap reads it as pixels of the rotated bitmap.
                cropBitmap(
                    notCroppedBitmap = notCroppedBitmap,
                    notCroppedBitmapWidth = notCroppedBitmapWidth,
                    notCroppedBitmapHeight = notCroppedBitmapHeight,
                    visibleArea = cameraLibraryEnum.area,
                    cameraLibraryEnum = cameraLibraryEnum,
                    cameraCameraViewSize = cameraCameraViewSize
                )
            }
        }
    }

    /**
     * Crops a bitmap that is already rotated. The width and height arguments feed only the scaling
     * in toCropRect. Any exception from createBitmap, such as a rectangle past the bitmap edge or
     * a zero size, returns the uncropped bitmap instead.
     */
    private fun cropBitmap(
        notCroppedBitmap: Bitmap,
        notCroppedBitmapWidth: Int,
        notCroppedBitmapHeight: Int,
        visibleArea: RectF,
        cameraLibraryEnum: CameraLibrary?,
        cameraCameraViewSize: CameraViewSize
    ): Bitmap {
        // For Cropped, visibleArea is taken as pixel coordinates: width() is right minus left,
        // height() is bottom minus top, and toInt truncates each value.
        return if (cameraLibraryEnum is CameraLibrary.Cropped) {
            try {
                Bitmap.createBitmap(
                    notCroppedBitmap,
                    visibleArea.left.toInt(),
                    visibleArea.top.toInt(),
                    visibleArea.width().toInt(),
                    visibleArea.height().toInt()
                )
            } catch (e: Throwable) {
                notCroppedBitmap
            }
        } else {
            // For other libraries, visibleArea is in camera view coordinates, which toCropRect
            // scales into bitmap pixels first.
            val cropRect = toCropRect(
                notCroppedBitmapWidth = notCroppedBitmapWidth,
                notCroppedBitmapHeight = notCroppedBitmapHeight,
                visibleArea = visibleArea,
                cameraCameraViewSize = cameraCameraViewSize
            )

            try {
                Bitmap.createBitmap(notCroppedBitmap, cropRect.x, cropRect.y, cropRect.width, cropRect.height)
            } catch (e: Throwable) {
                notCroppedBitmap
            }
        }
    }

    /**
     * Scales the photo to fit [newWidth] x [newHeight], rotates it and compresses it to JPEG.
     *
     * @param rotationDegrees rotation of the photo in the clockwise direction.
     * @param bitmap photo bitmap.
     * @param quality JPEG compression quality.
     * @param newHeight target height.
     * @param newWidth target width.
     */
    @JvmStatic
    fun encodeJpeg(rotationDegrees: Int, bitmap: Bitmap, quality: Int, newHeight: Float?, newWidth: Float?): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()

        val bitmapImg = bitmap

        val photoBitmapRect = RectF(0F, 0F, bitmapImg.width.toFloat(), bitmapImg.height.toFloat())
        // newWidth and newHeight are force-unwrapped, so a null for either one throws
        // NullPointerException before any bitmap is built.
        val resultImageSize = RectF(0F, 0F, newWidth!!, newHeight!!)

        // CENTER scales both axes by the same factor to fit inside the target box. For example,
        // 4000x3000 into 1000x1000 gives a scale of 0.25 and a size of 1000x750, which a 90 degree
        // rotation then turns into 750x1000.
        matrix.setRectToRect(photoBitmapRect, resultImageSize, Matrix.ScaleToFit.CENTER)
        matrix.postRotate(rotationDegrees.toFloat())

        val cameraPhotoSolution = Bitmap.createBitmap(bitmapImg, 0, 0, bitmapImg.width, bitmapImg.height, matrix, true)
        // The JPEG bytes go into the in-memory stream, and quality uses the Bitmap.compress range
        // of 0 to 100.
        cameraPhotoSolution.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val imgBuffer: ByteArray = outputStream.toByteArray()

        return imgBuffer
    }

    /**
     * Does the same scaling and rotation as encodeJpeg, with rotation given as a Float. For
     * BackgroundCameraLibraryEnum.FOTOAPPARAT it also recycles both the input bitmap and the
     * bitmap it builds, so the caller must not use bitmap afterwards for that value.
     */
    @JvmStatic
    fun encodeJpegAndRecycle(
        bitmap: Bitmap,
        quality: Int,
        newHeight: Float?,
        newWidth: Float?,
        rotationDegrees: Float,
        cameraLibraryEnum: BackgroundCameraLibraryEnum
    ): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()

        val photoBitmapRect = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())
        val resultImageSize = RectF(0F, 0F, newWidth!!, newHeight!!)

        matrix.setRectToRect(photoBitmapRect, resultImageSize, Matrix.ScaleToFit.CENTER)
        matrix.postRotate(rotationDegrees)

        val cameraPhotoSolution = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

        when (cameraLibraryEnum) {
            // The input is recycled only when createBitmap made a new bitmap. If the same instance
            // came back, recycling it here would leave nothing to compress.
            BackgroundCameraLibraryEnum.FOTOAPPARAT -> if (cameraPhotoSolution !== bitmap) bitmap.recycle()
            else -> {}
        }

        cameraPhotoSolution.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

        // The result is recycled only after compress has read it. For other library values,
        // neither bitmap is recycled here.
        when (cameraLibraryEnum) {
            BackgroundCameraLibraryEnum.FOTOAPPARAT -> cameraPhotoSolution.recycle()
            else -> {}
        }

        return outputStream.toByteArray()
    }

    /**
     * Decodes a Base64 string to an image, scales it to fit newWidth by newHeight with no
     * rotation, and encodes it again as JPEG.
     */
    @JvmStatic
    fun decodeBase64Jpeg(photo: String, quality: Int, newHeight: Float?, newWidth: Float?): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val matrix = Matrix()

        // With DEFAULT flags, malformed Base64 makes Base64.decode throw IllegalArgumentException.
        val decodedByteArray: ByteArray = Base64.decode(photo, Base64.DEFAULT)

        // decodeByteArray returns null for bytes it cannot decode, and the width read below then
        // throws.
        val bitmapImg = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.size)

        val photoBitmapRect = RectF(0F, 0F, bitmapImg.width.toFloat(), bitmapImg.height.toFloat())
        val resultImageSize = RectF(0F, 0F, newWidth!!, newHeight!!)

        matrix.setRectToRect(photoBitmapRect, resultImageSize, Matrix.ScaleToFit.CENTER)

        val cameraPhotoSolution = Bitmap.createBitmap(bitmapImg, 0, 0, bitmapImg.width, bitmapImg.height, matrix, true)
        cameraPhotoSolution.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val imgBuffer: ByteArray = outputStream.toByteArray()

        return imgBuffer
    }

    /**
     * Rotates [bitmapPhoto], mirrors it if needed and crops it to the visible area of the camera view.
     *
     * @param bitmapPhoto photo taken by camera.
     * @param cameraCameraViewSize size of the camera view on the device screen.
     * @param visibleArea the camera visible area rectangle. We can crop the photo using this.
     * @param shouldReverse should we reverse the photo on the x axis.
     * @param cameraLibraryEnum camera library the photo came from; decides how it is rotated and cropped.
     * @return  processed bitmap photo.
     */
    fun processPhoto(
        bitmapPhoto: CameraPhoto,
        cameraCameraViewSize: CameraViewSize,
        visibleArea: RectF,
        shouldReverse: Boolean,
        cameraLibraryEnum: CameraLibrary
    ): Bitmap {
        val bitmap = bitmapPhoto.bitmap

        return when (cameraLibraryEnum) {
            is CameraLibrary.Plain -> {
                // If the photo has a rotation - rotate image by it
                val matrix = Matrix()
                if (bitmapPhoto.rotationDegrees != 0) {
                    matrix.postRotate(bitmapPhoto.rotationDegrees.toFloat())
                }

                // Mirror the photo horizontally if requested
                if (shouldReverse) {
                    // The scale is applied after the rotation, so the flip runs along the x axis
                    // of the upright image.
                    matrix.postScale(-1f, 1f)
                }

                val notCroppedBitmap = Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0, bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true)
                val notCroppedBitmapHeight = notCroppedBitmap.height
                val notCroppedBitmapWidth = notCroppedBitmap.width

                cropBitmap(
                    notCroppedBitmap = notCroppedBitmap,
                    notCroppedBitmapWidth = notCroppedBitmapWidth,
                    notCroppedBitmapHeight = notCroppedBitmapHeight,
                    visibleArea = visibleArea,
                    cameraLibraryEnum = cameraLibraryEnum,
                    cameraCameraViewSize = cameraCameraViewSize
                )
            }
            CameraLibrary.Mirrored -> {
                if (bitmapPhoto.rotationDegrees != 0) {
                    // As in cropForCamera, Mirrored turns by the complement angle. Unlike that
                    // method, mirroring follows shouldReverse and the crop is done inline with the
                    // same scaling as toCropRect.
                    val rotation = (360 - bitmapPhoto.rotationDegrees)
                    val imageMatrix = Matrix()

                    imageMatrix.postRotate(rotation.toFloat())
                    if (shouldReverse) {
                        imageMatrix.postScale(-1f, 1f)
                    }

                    val bitmapCamera = Bitmap
                        .createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            imageMatrix,
                            true
                        )
                    val finalPhoto: Bitmap

                    val croppedCameraWidth = bitmapCamera.width
                    val croppedCameraHeight = bitmapCamera.height
                    val cameraWidth: Double = croppedCameraWidth.toDouble()
                    val cameraHeight: Double = croppedCameraHeight.toDouble()

                    val widthScaleFactor = cameraCameraViewSize.width.toDouble() / cameraWidth
                    val heightScaleFactor = cameraCameraViewSize.height.toDouble() / cameraHeight
                    // Only IllegalArgumentException falls back to the uncropped bitmap here,
                    // whereas cropBitmap catches any Throwable.
                    finalPhoto = try {
                        Bitmap.createBitmap(
                            bitmapCamera,
                            (visibleArea.left / widthScaleFactor).toInt(),
                            (visibleArea.top / heightScaleFactor).toInt(),
                            (visibleArea.right / widthScaleFactor).toInt(),
                            (visibleArea.bottom / heightScaleFactor).toInt()
                        )
                    } catch (e: IllegalArgumentException) {
                        bitmapCamera
                    }

                    finalPhoto
                } else {
                    // With zero rotation the input is returned untouched, and shouldReverse and
                    // visibleArea are ignored.
                    bitmap
                }
            }
            is CameraLibrary.Cropped -> {
                // If the photo has a rotation - rotate image by it
                val matrix = Matrix()
                if (bitmapPhoto.rotationDegrees != 0) {
                    matrix.postRotate(bitmapPhoto.rotationDegrees.toFloat())
                }

                // Mirror the photo horizontally if requested
                if (shouldReverse) {
                    matrix.postScale(-1f, 1f)
                }

                val notCroppedBitmap = Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0, bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height, matrix, true)
                val notCroppedBitmapHeight = notCroppedBitmap.height
                val notCroppedBitmapWidth = notCroppedBitmap.width

                // Unlike the Cropped path in cropForCamera, visibleArea is passed here, and
                // cropBitmap reads it as pixel coordinates.
                cropBitmap(
                    notCroppedBitmap = notCroppedBitmap,
                    notCroppedBitmapWidth = notCroppedBitmapWidth,
                    notCroppedBitmapHeight = notCroppedBitmapHeight,
                    visibleArea = visibleArea,
                    cameraLibraryEnum = cameraLibraryEnum,
                    cameraCameraViewSize = cameraCameraViewSize
                )
            }
        }
    }
}
