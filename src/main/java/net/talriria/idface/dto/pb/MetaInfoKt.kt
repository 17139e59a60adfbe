/*
 * Kotlin DSL over the VirtualCameraDetection.MetaInfo builder, covering scalar fields, one
 * repeated string field and four nested message fields. Scalars and nested messages are
 * get/set/clear properties. The repeated field is exposed as a list view through camerasOnDevice,
 * and every edit to it goes through extension functions on that view's type, which are only in
 * scope inside a Dsl block. Nested messages also have has functions, because their getters return
 * a default instance when unset.
 */
package net.talriria.idface.dto.pb

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object MetaInfoKt {
  /**
   * Only _create can construct it, and the DSL marker keeps inner blocks from silently writing to
   * this receiver.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: VirtualCameraDetection.MetaInfo.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: VirtualCameraDetection.MetaInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): VirtualCameraDetection.MetaInfo = _builder.build()

    /**
     * A proxy class to support `+=` operator for field `camerasOnDevice`
     */
    public class CamerasOnDeviceProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

    /**
     * The Kotlin type is a non-null String, so null cannot be assigned; clearing is the way back
     * to the default.
     */
    public var usedCamera: kotlin.String
      @JvmName("getUsedCamera")
      get() = _builder.getUsedCamera()
      @JvmName("setUsedCamera")
      set(value) {
        _builder.setUsedCamera(value)
      }
    public fun clearUsedCamera() {
      _builder.clearUsedCamera()
    }

    /**
     * Appends to the builder's list. The receiver only selects this overload through its proxy
     * type, which is why camerasOnDevice.add("a") inside a metaInfo block changes the builder.
     */
    @kotlin.jvm.JvmName("addCamerasOnDevice")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.add(value: kotlin.String) {
      _builder.addCamerasOnDevice(value)
    }

    /**
     * Makes camerasOnDevice += "a" work; because the property is a val, Kotlin resolves += to this
     * operator.
     */
    @kotlin.jvm.JvmName("plusAssignCamerasOnDevice")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }

    /**
     * Appends every element in iteration order; for example, adding listOf("a", "b") to a list
     * holding "x" gives x, a, b.
     */
    @kotlin.jvm.JvmName("addAllCamerasOnDevice")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllCamerasOnDevice(values)
    }

    /**
     * Iterable overload, so += with a list appends all its elements.
     */
    @kotlin.jvm.JvmName("plusAssignAllCamerasOnDevice")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }

    /**
     * Replaces one element in place. The index must lie within the current size, so
     * camerasOnDevice[0] = "a" on an empty list fails rather than appending.
     */
    @kotlin.jvm.JvmName("setCamerasOnDevice")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.set(index: kotlin.Int, value: kotlin.String) {
      _builder.setCamerasOnDevice(index, value)
    }

    /**
     * Empties the whole repeated field; in a copy block it discards every camera name from the
     * source message.
     */
    @kotlin.jvm.JvmName("clearCamerasOnDevice")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>.clear() {
      _builder.clearCamerasOnDevice()
    }


    /**
     * No range check is done here, so any Int, negative included, is accepted.
     */
    public var height: kotlin.Int
      @JvmName("getHeight")
      get() = _builder.getHeight()
      @JvmName("setHeight")
      set(value) {
        _builder.setHeight(value)
      }
    public fun clearHeight() {
      _builder.clearHeight()
    }

    public var width: kotlin.Int
      @JvmName("getWidth")
      get() = _builder.getWidth()
      @JvmName("setWidth")
      set(value) {
        _builder.setWidth(value)
      }
    public fun clearWidth() {
      _builder.clearWidth()
    }

    public var initializationTime: kotlin.Int
      @JvmName("getInitializationTime")
      get() = _builder.getInitializationTime()
      @JvmName("setInitializationTime")
      set(value) {
        _builder.setInitializationTime(value)
      }
    public fun clearInitializationTime() {
      _builder.clearInitializationTime()
    }

    /**
     * The getter returns a default instance when unset, so use hasEngine to tell unset from empty.
     * Setting replaces the whole nested message; to change one of its fields write engine =
     * engine.copy { ... }.
     */
    public var engine: VirtualCameraDetection.Engine
      @JvmName("getEngine")
      get() = _builder.getEngine()
      @JvmName("setEngine")
      set(value) {
        _builder.setEngine(value)
      }
    public fun clearEngine() {
      _builder.clearEngine()
    }
    /**
     * @return Whether the engine field is set.
     */
    public fun hasEngine(): kotlin.Boolean {
      return _builder.hasEngine()
    }

    public var browser: VirtualCameraDetection.Browser
      @JvmName("getBrowser")
      get() = _builder.getBrowser()
      @JvmName("setBrowser")
      set(value) {
        _builder.setBrowser(value)
      }
    public fun clearBrowser() {
      _builder.clearBrowser()
    }
    /**
     * @return Whether the browser field is set.
     */
    public fun hasBrowser(): kotlin.Boolean {
      return _builder.hasBrowser()
    }

    public var os: VirtualCameraDetection.Os
      @JvmName("getOs")
      get() = _builder.getOs()
      @JvmName("setOs")
      set(value) {
        _builder.setOs(value)
      }
    public fun clearOs() {
      _builder.clearOs()
    }
    /**
     * @return Whether the os field is set.
     */
    public fun hasOs(): kotlin.Boolean {
      return _builder.hasOs()
    }

    public var platform: VirtualCameraDetection.PlatformInfo
      @JvmName("getPlatform")
      get() = _builder.getPlatform()
      @JvmName("setPlatform")
      set(value) {
        _builder.setPlatform(value)
      }
    public fun clearPlatform() {
      _builder.clearPlatform()
    }
    /**
     * @return Whether the platform field is set.
     */
    public fun hasPlatform(): kotlin.Boolean {
      return _builder.hasPlatform()
    }

    /**
     * Each read wraps the builder's current list in a new DslList. Edits go through the extension
     * functions above, which write to the builder rather than to the view.
     */
    public val camerasOnDevice: com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList<kotlin.String, CamerasOnDeviceProxy>(_builder.getCamerasOnDeviceList())
  }
}
