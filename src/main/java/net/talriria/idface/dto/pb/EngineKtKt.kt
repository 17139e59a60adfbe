/*
 * Builds VirtualCameraDetection.Engine values through EngineKt.Dsl: engine starts from an empty
 * builder, and copy starts from the receiver's builder, so fields the block leaves alone keep
 * their values.
 */
@file:kotlin.jvm.JvmName("EngineKtKt")

package net.talriria.idface.dto.pb

@kotlin.jvm.JvmName("-initializeengine")
public inline fun engine(block: EngineKt.Dsl.() -> Unit): VirtualCameraDetection.Engine =
  EngineKt.Dsl._create(VirtualCameraDetection.Engine.newBuilder()).apply { block() }._build()
public inline fun VirtualCameraDetection.Engine.copy(block: EngineKt.Dsl.() -> Unit):
    VirtualCameraDetection.Engine =
  EngineKt.Dsl._create(this.toBuilder()).apply { block() }._build()
