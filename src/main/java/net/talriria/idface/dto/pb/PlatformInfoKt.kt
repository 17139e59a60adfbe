/*
 * Kotlin DSL over the VirtualCameraDetection.PlatformInfo builder with three string fields. The
 * platformInfo and copy functions wrap a builder through _create, apply the caller's block, then
 * call _build.
 */
package net.talriria.idface.dto.pb

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object PlatformInfoKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: VirtualCameraDetection.PlatformInfo.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: VirtualCameraDetection.PlatformInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): VirtualCameraDetection.PlatformInfo = _builder.build()

    /**
     * Assignments overwrite immediately, so if type is set twice in one block, only the last value
     * reaches the message.
     */
    public var type: kotlin.String
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    public fun clearType() {
      _builder.clearType()
    }

    public var vendor: kotlin.String
      @JvmName("getVendor")
      get() = _builder.getVendor()
      @JvmName("setVendor")
      set(value) {
        _builder.setVendor(value)
      }
    public fun clearVendor() {
      _builder.clearVendor()
    }

    public var deviceModel: kotlin.String
      @JvmName("getDeviceModel")
      get() = _builder.getDeviceModel()
      @JvmName("setDeviceModel")
      set(value) {
        _builder.setDeviceModel(value)
      }
    /**
     * Resets deviceModel to its default; this is needed in a copy block to drop an inherited
     * value, since not assigning it keeps the old one.
     */
    public fun clearDeviceModel() {
      _builder.clearDeviceModel()
    }
  }
}
