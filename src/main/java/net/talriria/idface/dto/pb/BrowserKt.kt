/*
 * Kotlin DSL over a VirtualCameraDetection.Browser builder: each property reads or writes straight
 * through to the wrapped builder, and the clear functions reset a field to its default. The
 * constructor is private, so instances come only from _create, which with _build is published for
 * the inline browser and copy functions.
 */
package net.talriria.idface.dto.pb

object BrowserKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: net.talriria.idface.dto.pb.VirtualCameraDetection.Browser.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: net.talriria.idface.dto.pb.VirtualCameraDetection.Browser.Builder): net.talriria.idface.dto.pb.BrowserKt.Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): net.talriria.idface.dto.pb.VirtualCameraDetection.Browser = _builder.build()

    public var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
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
  }
}
