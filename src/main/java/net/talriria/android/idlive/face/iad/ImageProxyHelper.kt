/*
 * Shares a file through a chooser for an ACTION_SEND intent and serializes a CameraX frame to
 * JSON. ImageProxy.toJson nests the crop rectangle, every plane's Base64-encoded buffer and
 * strides, and the image info with rotation, timestamp and the sensor-to-buffer matrix.
 */
package net.talriria.android.idlive.face.iad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

import java.util.Base64

import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("QueryPermissionsNeeded")
internal fun Activity.sendFileByEmailApp(
    file: Uri,
    subject: String
) {
    val mailIntent = Intent(Intent.ACTION_SEND)
    mailIntent.type = "application/octet-stream"
    mailIntent.putExtra(Intent.EXTRA_STREAM, file)
    mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    val shareIntent = Intent.createChooser(mailIntent, "123123")

    /*!!! Allow read and write file for user setting application !!!*/
    val resInfoList = this.packageManager.queryIntentActivities(
        shareIntent, PackageManager.MATCH_DEFAULT_ONLY
    )
    // Grants read and write access on the URI to each package returned for the chooser intent, so
    // the receiving app can open the file.
    for (resolveInfo in resInfoList) {
        this.grantUriPermission(
            resolveInfo.activityInfo.packageName,
            file,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
    /*!!! Allow read and write file for user setting application !!!*/

    /*!!! Start activity !!!*/
    if (mailIntent.resolveActivity(this.packageManager) != null) {
        this.startActivity(shareIntent)
    } else {
        throw IllegalStateException("Can't find application for sending")
    }
    /*!!! Start activity !!!*/
}

internal fun ImageProxy.toJson(): JSONObject {
    val rootObject = JSONObject()

    rootObject.put("height", height)
    rootObject.put("width", width)
    rootObject.put("cropRect", cropRect.toJson())
    rootObject.put("format", format)

    val planesArray = JSONArray()
    planes.forEach { plane ->
        planesArray.put(plane.toJson())
    }

    rootObject.put("planes", planesArray)
    rootObject.put("imageInfo", imageInfo.toJson())

    return rootObject
}

internal fun ImageInfo.toJson(): JSONObject {
    val rootObject = JSONObject()
    rootObject.put("rotationDegrees", rotationDegrees)
    rootObject.put("timestamp", timestamp)
    rootObject.put("sensorToBufferTransformMatrix", sensorToBufferTransformMatrix.toJson())
    return rootObject
}

internal fun Matrix.toJson(): JSONObject {
    val rootObject = JSONObject()
    rootObject.put("isAffine", isAffine)
    rootObject.put("isIdentity", isIdentity)
    val matrixRawArray = FloatArray(9)
    getValues(matrixRawArray)
    // The nine values are written in row-major order as one string of three bracketed rows, not as
    // a JSON array.
    rootObject.put(
        "values", "[${matrixRawArray[0]}, ${matrixRawArray[1]}, ${matrixRawArray[2]}]" +
                "[${matrixRawArray[3]}, ${matrixRawArray[4]}, ${matrixRawArray[5]}]" +
                "[${matrixRawArray[6]}, ${matrixRawArray[7]}, ${matrixRawArray[8]}]"
    )

    return rootObject
}

@SuppressLint("NewApi")
internal fun ImageProxy.PlaneProxy.toJson(): JSONObject {
    val rootObject = JSONObject()
    // Rewinding to 0 copies the whole plane regardless of earlier reads; afterwards the buffer's
    // position is left at its limit.
    buffer.position( /* newPosition = */0)
    val bytes = ByteArray(buffer.remaining())
    buffer.get(bytes)
    // Base64 lets binary pixel data sit inside a JSON string; java.util.Base64 needs API 26, which
    // is why the NewApi lint check is suppressed.
    val encodedBytes = Base64.getEncoder().encode(bytes)
    rootObject.put("buffer", String(encodedBytes))
    rootObject.put("pixelStride", pixelStride)
    rootObject.put("rowStride", rowStride)

    return rootObject
}

internal fun Rect.toJson(): JSONObject {
    val rootObject = JSONObject()
    rootObject.put("bottom", bottom)
    rootObject.put("left", left)
    rootObject.put("top", top)
    rootObject.put("right", right)

    return rootObject
}
