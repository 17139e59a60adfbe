/*
 * Kotlin DSL over a VirtualCameraDetection.CameraCheck builder, reached through _create and
 * _build. Every property forwards to the wrapped builder, so assignments in a block land directly
 * in the message being built. Fields like photo, timestamp and landmarks carry no presence and
 * read as defaults when unset; rawPhoto and the message fields rawPhotoInfo, frontCheck and
 * metaInfo add has functions.
 */
package net.talriria.idface.dto.pb

object CameraCheckKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.Builder): net.talriria.idface.dto.pb.CameraCheckKt.Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck = _builder.build()

    /**
     * Without presence tracking, assigning ByteString.EMPTY leaves the same state as clearPhoto.
     */
    public var photo: com.google.protobuf.ByteString
      @JvmName("getPhoto")
      get() = _builder.getPhoto()
      @JvmName("setPhoto")
      set(value) {
        _builder.setPhoto(value)
      }
    public fun clearPhoto() {
      _builder.clearPhoto()
    }

    /**
     * This field tracks presence: after rawPhoto = ByteString.EMPTY, hasRawPhoto returns true even
     * though the bytes match the default.
     */
    public var rawPhoto: com.google.protobuf.ByteString
      @JvmName("getRawPhoto")
      get() = _builder.getRawPhoto()
      @JvmName("setRawPhoto")
      set(value) {
        _builder.setRawPhoto(value)
      }
    public fun clearRawPhoto() {
      _builder.clearRawPhoto()
    }
    /**
     * @return Whether the rawPhoto field is set.
     */
    public fun hasRawPhoto(): kotlin.Boolean {
      return _builder.hasRawPhoto()
    }

    /**
     * Reading an unset message field returns the default instance, not null; check hasRawPhotoInfo
     * or rawPhotoInfoOrNull first.
     */
    public var rawPhotoInfo: net.talriria.idface.dto.pb.VirtualCameraDetection.RawPhotoInfo
      @JvmName("getRawPhotoInfo")
      get() = _builder.getRawPhotoInfo()
      @JvmName("setRawPhotoInfo")
      set(value) {
        // Replaces the whole submessage; to change one of its fields, build a modified copy and
        // assign it.
        _builder.setRawPhotoInfo(value)
      }
    public fun clearRawPhotoInfo() {
      _builder.clearRawPhotoInfo()
    }
    /**
     * @return Whether the rawPhotoInfo field is set.
     */
    public fun hasRawPhotoInfo(): kotlin.Boolean {
      return _builder.hasRawPhotoInfo()
    }
    /**
     * Declared as an extension on Dsl inside Dsl, so it is only in scope within a DSL block; it
     * delegates to the rawPhotoInfoOrNull extension on the builder, giving null when unset.
     */
    public val Dsl.rawPhotoInfoOrNull: net.talriria.idface.dto.pb.VirtualCameraDetection.RawPhotoInfo?
      @JvmName("getRawPhotoInfoOrNull")
      get() = this._builder.rawPhotoInfoOrNull

    /**
     * Like rawPhotoInfo, this reads as a default instance when unset; hasFrontCheck, or
     * frontCheckOrNull on a built message, tells the cases apart.
     */
    public var frontCheck: net.talriria.idface.dto.pb.VirtualCameraDetection.FrontCheck
      @JvmName("getFrontCheck")
      get() = _builder.getFrontCheck()
      @JvmName("setFrontCheck")
      set(value) {
        _builder.setFrontCheck(value)
      }
    public fun clearFrontCheck() {
      _builder.clearFrontCheck()
    }
    /**
     * @return Whether the frontCheck field is set.
     */
    public fun hasFrontCheck(): kotlin.Boolean {
      return _builder.hasFrontCheck()
    }

    public var metaInfo: net.talriria.idface.dto.pb.VirtualCameraDetection.MetaInfo
      @JvmName("getMetaInfo")
      get() = _builder.getMetaInfo()
      @JvmName("setMetaInfo")
      set(value) {
        _builder.setMetaInfo(value)
      }
    public fun clearMetaInfo() {
      _builder.clearMetaInfo()
    }
    /**
     * @return Whether the metaInfo field is set.
     */
    public fun hasMetaInfo(): kotlin.Boolean {
      return _builder.hasMetaInfo()
    }

    /**
     * Clearing resets it to 0, which reads the same as never setting it.
     */
    public var timestamp: kotlin.Long
      @JvmName("getTimestamp")
      get() = _builder.getTimestamp()
      @JvmName("setTimestamp")
      set(value) {
        _builder.setTimestamp(value)
      }
    public fun clearTimestamp() {
      _builder.clearTimestamp()
    }

    /**
     * Enum field; clearing restores the enum's zero-numbered value.
     */
    public var usedTakePhotoMethod: net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.TakePhotoMethod
      @JvmName("getUsedTakePhotoMethod")
      get() = _builder.getUsedTakePhotoMethod()
      @JvmName("setUsedTakePhotoMethod")
      set(value) {
        _builder.setUsedTakePhotoMethod(value)
      }
    public fun clearUsedTakePhotoMethod() {
      _builder.clearUsedTakePhotoMethod()
    }

    /**
     * Plain string stored as given; the DSL does not parse or validate its contents.
     */
    public var landmarks: kotlin.String
      @JvmName("getLandmarks")
      get() = _builder.getLandmarks()
      @JvmName("setLandmarks")
      set(value) {
        _builder.setLandmarks(value)
      }
    public fun clearLandmarks() {
      _builder.clearLandmarks()
    }

    public var controlPhoto: com.google.protobuf.ByteString
      @JvmName("getControlPhoto")
      get() = _builder.getControlPhoto()
      @JvmName("setControlPhoto")
      set(value) {
        _builder.setControlPhoto(value)
      }
    public fun clearControlPhoto() {
      _builder.clearControlPhoto()
    }

    public var platform: net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.Platform
      @JvmName("getPlatform")
      get() = _builder.getPlatform()
      @JvmName("setPlatform")
      set(value) {
        _builder.setPlatform(value)
      }
    public fun clearPlatform() {
      _builder.clearPlatform()
    }
  }
}
