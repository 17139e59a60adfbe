/*
 * Kotlin DSL over the VirtualCameraDetection.Os builder with three string fields. The os and copy
 * functions create it through _create, run the block, then call _build, and every property
 * accesses the wrapped builder directly.
 */
package net.talriria.idface.dto.pb

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object OsKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: VirtualCameraDetection.Os.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: VirtualCameraDetection.Os.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): VirtualCameraDetection.Os = _builder.build()

    /**
     * Reads return the builder's current value, so in a copy block name starts out as the source
     * message's name.
     */
    public var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * Resets to the default; because the property type rules out null, this is the only way to
     * drop a value inherited through copy.
     */
    public fun clearName() {
      _builder.clearName()
    }

    public var version: kotlin.String
      @JvmName("getVersion")
      get() = _builder.getVersion()
      @JvmName("setVersion")
      set(value) {
        _builder.setVersion(value)
      }
    public fun clearVersion() {
      _builder.clearVersion()
    }

    public var versionName: kotlin.String
      @JvmName("getVersionName")
      get() = _builder.getVersionName()
      @JvmName("setVersionName")
      set(value) {
        _builder.setVersionName(value)
      }
    public fun clearVersionName() {
      _builder.clearVersionName()
    }
  }
}
