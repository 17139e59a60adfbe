/*
 * Assembles a camera-check protobuf message from two JPEG frames plus device facts (root,
 * emulator, sandbox, OS API level, maker, model) and returns it serialized and encrypted. One
 * builder is kept per instance, and its fields are overwritten on every call before it is built.
 * Concurrent calls on one instance would therefore share that builder.
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

import android.content.Context
import android.os.Build

import com.google.protobuf.kotlin.toByteString

import net.talriria.android.idlive.face.camera.images.Jpeg
import net.talriria.android.idlive.face.iad.encryption.Encryptor
import net.talriria.android.idlive.face.iad.encryption.IadEncryptor
import net.talriria.android.rootChecker.EmulatorChecker
import net.talriria.android.rootChecker.RootChecker
import net.talriria.idface.dto.pb.VirtualCameraDetection

class BundleHelper(private val context: Context) {

    private val cameraCheckBuilder = VirtualCameraDetection.CameraCheck.newBuilder()

    private val encryptor: Encryptor = IadEncryptor(context)

    private val rootChecker = RootChecker(context)

    fun buildEncryptedBundle(firstImage: Jpeg, secondImage: Jpeg): ByteArray {
        // Any exception from the sandbox check becomes a failed Result here, and only that failure
        // is read below.
        val isSandboxResult = runCatching {
            SandboxDetector.isSandbox(context, secondImage.imageInfo.timestamp)
        }
        cameraCheckBuilder.apply {
            // Epoch seconds by integer division, so 12_345 ms becomes 12.
            timestamp = System.currentTimeMillis() / 1_000
            controlPhoto = firstImage.content.toByteString()
            photo = secondImage.content.toByteString()

            frontCheck = VirtualCameraDetection.FrontCheck.newBuilder().apply {
                // True when the device is rooted, is an emulator, or the sandbox check threw.
                rootedDevice = rootChecker.isRooted || EmulatorChecker.isEmulator() || isSandboxResult.isFailure
            }.build()

            platform = VirtualCameraDetection.CameraCheck.Platform.ANDROID

            metaInfo = VirtualCameraDetection.MetaInfo.newBuilder().apply {
                // Width and height come from the first image only.
                height = firstImage.size.height
                width = firstImage.size.width
                os = VirtualCameraDetection.Os.newBuilder().apply {
                    name = "Android"
                    version = "${"API "}${Build.VERSION.SDK_INT}"
                }.build()
                platform = VirtualCameraDetection.PlatformInfo.newBuilder().apply {
                    vendor = Build.MANUFACTURER
                    type = "Mobile"
                    deviceModel = Build.MODEL
                }.build()
            }.build()
        }

        val cameraCheck = cameraCheckBuilder.build()
        return encryptor.encode(cameraCheck.toByteArray())
    }
}
