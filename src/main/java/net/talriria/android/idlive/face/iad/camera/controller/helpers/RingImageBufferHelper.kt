/*
 * Keeps a fixed-capacity ring of selfie frames and picks frame pairs spaced about one to two
 * seconds apart by compression timestamp. Capacity comes from the camera's FPS upper bound.
 * putImage evicts the oldest entry when the ring is full. Every method locks on the buffer object
 * itself, so producers and readers sharing one buffer are serialized.
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

import android.util.Log
import android.util.Range

import net.talriria.android.idlive.face.camera.detection.images.Selfie
import net.talriria.android.idlive.face.common.collections.RingBuffer

/**
 * Helper for managing images buffer in ring form
 */
object RingImageBufferHelper {

    private val TAG = RingImageBufferHelper::class.java.simpleName

    private const val OFFSET_BETWEEN_IMAGES_MS: Long = 1000

    private const val MAX_EXCESS_OFFSET_MS: Long = 1000

    fun createRingBuffer(availableFps: Range<Int>?, wishedFps: Range<Int>): RingBuffer<Selfie> {
        return availableFps?.let {
            // Example: an available upper bound of 30 gives (30 + 1) * 1.5 = 46.5, truncated to 46
            // slots.
            RingBuffer(((availableFps.upper + 1) * 1.5).toInt())
        } ?: kotlin.run {
            Log.e(TAG, "Available FPS range is null")
            // The fallback uses the wished upper bound without the +1, so 30 gives 45 slots.
            RingBuffer(((wishedFps.upper) * 1.5).toInt())
        }
    }

    /**
     * Tries to find image from buffer with offset between given [secondImage]
     * @see OFFSET_BETWEEN_IMAGES_MS
     * @see MAX_EXCESS_OFFSET_MS
     */
    fun getImageWithOffset(secondImage: Selfie, ringBuffer: RingBuffer<Selfie>): Selfie? = synchronized(ringBuffer) {
        if (ringBuffer.isEmpty()) {
            return null
        }
        // The accepted window is inclusive: for a second image at T it runs from T - 2000 to T -
        // 1000, so T = 5000 keeps 3000..4000.
        val minimumTimeOffset = secondImage.image.compressionTimestamp - OFFSET_BETWEEN_IMAGES_MS
        val finishTimeForImage = secondImage.image.compressionTimestamp
        val beforeOffsetImageList = ringBuffer.filter {
            it.image.compressionTimestamp <= minimumTimeOffset
        }
        val suitedImages = beforeOffsetImageList.filter {
            it.image.compressionTimestamp >= finishTimeForImage - OFFSET_BETWEEN_IMAGES_MS - MAX_EXCESS_OFFSET_MS
        }

        // The empty check keeps maxBy from throwing; otherwise the newest frame in the window, the
        // one nearest to T - 1000, wins.
        val firstElementOrNull = suitedImages.firstOrNull()
        if (firstElementOrNull == null) {
            return null
        } else {
            return suitedImages.maxBy { it.image.compressionTimestamp }
        }
    }

    fun getImagesWithOffset(ringBuffer: RingBuffer<Selfie>): Pair<Selfie, Selfie>? = synchronized(ringBuffer) {
        if (ringBuffer.size < 2) {
            return null
        }
        val lastSelfie = ringBuffer.last()
        // The newest frame is the reference, and it never matches itself because its timestamp
        // lies above T - 1000.
        val imageWithOffset = getImageWithOffset(ringBuffer.last(), ringBuffer) ?: return null

        return Pair(imageWithOffset, lastSelfie)
    }

    fun isThereImageWithOffsetLessThen(
        secondImage: Selfie,
        ringBuffer: RingBuffer<Selfie>,
        offset: Long = OFFSET_BETWEEN_IMAGES_MS + MAX_EXCESS_OFFSET_MS
    ): Boolean = synchronized(ringBuffer) {
        if (ringBuffer.isEmpty()) {
            return false
        }
        val upperBorder = secondImage.image.compressionTimestamp
        // The default window is 2000 ms and inclusive at both ends, so a frame with exactly
        // secondImage's timestamp also counts.
        val lowerBorder = upperBorder - offset
        ringBuffer.forEach {
            if (it.image.compressionTimestamp in lowerBorder..upperBorder) {
                return true
            }
        }
        return false
    }

    fun <T> putImage(ringBuffer: RingBuffer<T>, image: T) {
        synchronized(ringBuffer) {
            // Dropping the single oldest entry first keeps the size within capacity.
            if (ringBuffer.isFull()) {
                ringBuffer.removeFirst(1)
            }
            ringBuffer.add(image)
        }
    }
}
