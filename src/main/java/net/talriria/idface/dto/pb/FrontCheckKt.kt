/*
 * Wraps a VirtualCameraDetection.FrontCheck builder in a Kotlin DSL so a block can set its boolean
 * flags by plain property assignment. The frontCheck and copy functions create a Dsl through
 * _create, run the caller's block on it, then call _build. Every property read, write and clear
 * goes straight to the single wrapped builder, so a change is visible to later reads in the same
 * block.
 */
package net.talriria.idface.dto.pb

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object FrontCheckKt {
  /**
   * The constructor is private, so instances come only from _create. The DSL marker stops a nested
   * DSL block from implicitly reaching this receiver, so an assignment in an inner block cannot
   * land on the outer message.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: VirtualCameraDetection.FrontCheck.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline frontCheck and copy functions call this internal
       * factory once they are inlined into callers, and JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: VirtualCameraDetection.FrontCheck.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the message from whatever the block set; untouched fields keep the builder's
     * starting values, which are defaults for frontCheck and the source message's values for copy.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): VirtualCameraDetection.FrontCheck = _builder.build()

    /**
     * Reads go to the builder, so inside a copy block this returns the source message's flag until
     * it is assigned.
     */
    public var rootedDevice: kotlin.Boolean
      @JvmName("getRootedDevice")
      get() = _builder.getRootedDevice()
      @JvmName("setRootedDevice")
      set(value) {
        _builder.setRootedDevice(value)
      }
    /**
     * Resets the flag to its default; in a copy block this is how to drop a flag the source
     * carried, since not assigning it keeps the old value.
     */
    public fun clearRootedDevice() {
      _builder.clearRootedDevice()
    }

    public var prototypeInconsistencies: kotlin.Boolean
      @JvmName("getPrototypeInconsistencies")
      get() = _builder.getPrototypeInconsistencies()
      @JvmName("setPrototypeInconsistencies")
      set(value) {
        _builder.setPrototypeInconsistencies(value)
      }
    public fun clearPrototypeInconsistencies() {
      _builder.clearPrototypeInconsistencies()
    }

    public var openConsole: kotlin.Boolean
      @JvmName("getOpenConsole")
      get() = _builder.getOpenConsole()
      @JvmName("setOpenConsole")
      set(value) {
        _builder.setOpenConsole(value)
      }
    public fun clearOpenConsole() {
      _builder.clearOpenConsole()
    }

    public var immutableStreamId: kotlin.Boolean
      @JvmName("getImmutableStreamId")
      get() = _builder.getImmutableStreamId()
      @JvmName("setImmutableStreamId")
      set(value) {
        _builder.setImmutableStreamId(value)
      }
    public fun clearImmutableStreamId() {
      _builder.clearImmutableStreamId()
    }

    public var overrideVideoSrc: kotlin.Boolean
      @JvmName("getOverrideVideoSrc")
      get() = _builder.getOverrideVideoSrc()
      @JvmName("setOverrideVideoSrc")
      set(value) {
        _builder.setOverrideVideoSrc(value)
      }
    public fun clearOverrideVideoSrc() {
      _builder.clearOverrideVideoSrc()
    }

    public var overrideToString: kotlin.Boolean
      @JvmName("getOverrideToString")
      get() = _builder.getOverrideToString()
      @JvmName("setOverrideToString")
      set(value) {
        _builder.setOverrideToString(value)
      }
    public fun clearOverrideToString() {
      _builder.clearOverrideToString()
    }

    public var overrideFunctionName: kotlin.Boolean
      @JvmName("getOverrideFunctionName")
      get() = _builder.getOverrideFunctionName()
      @JvmName("setOverrideFunctionName")
      set(value) {
        _builder.setOverrideFunctionName(value)
      }
    public fun clearOverrideFunctionName() {
      _builder.clearOverrideFunctionName()
    }

    public var listenerInconsistencies: kotlin.Boolean
      @JvmName("getListenerInconsistencies")
      get() = _builder.getListenerInconsistencies()
      @JvmName("setListenerInconsistencies")
      set(value) {
        _builder.setListenerInconsistencies(value)
      }
    public fun clearListenerInconsistencies() {
      _builder.clearListenerInconsistencies()
    }

    public var notNativeFunction: kotlin.Boolean
      @JvmName("getNotNativeFunction")
      get() = _builder.getNotNativeFunction()
      @JvmName("setNotNativeFunction")
      set(value) {
        _builder.setNotNativeFunction(value)
      }
    public fun clearNotNativeFunction() {
      _builder.clearNotNativeFunction()
    }

    public var moduleIntegrity: kotlin.Boolean
      @JvmName("getModuleIntegrity")
      get() = _builder.getModuleIntegrity()
      @JvmName("setModuleIntegrity")
      set(value) {
        _builder.setModuleIntegrity(value)
      }
    public fun clearModuleIntegrity() {
      _builder.clearModuleIntegrity()
    }

    /**
     * Like the other flags, an assignment overwrites, so the last write in the block wins.
     */
    public var tooManyVideoElements: kotlin.Boolean
      @JvmName("getTooManyVideoElements")
      get() = _builder.getTooManyVideoElements()
      @JvmName("setTooManyVideoElements")
      set(value) {
        _builder.setTooManyVideoElements(value)
      }
    public fun clearTooManyVideoElements() {
      _builder.clearTooManyVideoElements()
    }
  }
}
