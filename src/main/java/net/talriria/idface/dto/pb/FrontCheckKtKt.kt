/*
 * Entry points for VirtualCameraDetection.FrontCheck: frontCheck begins from an empty builder and
 * copy from the receiver's builder; both apply the block, then build.
 */
@file:kotlin.jvm.JvmName("FrontCheckKtKt")

package net.talriria.idface.dto.pb

@kotlin.jvm.JvmName("-initializefrontCheck")
public inline fun frontCheck(block: FrontCheckKt.Dsl.() -> Unit): VirtualCameraDetection.FrontCheck =
  FrontCheckKt.Dsl._create(VirtualCameraDetection.FrontCheck.newBuilder()).apply { block() }._build()
public inline fun VirtualCameraDetection.FrontCheck.copy(block: FrontCheckKt.Dsl.() -> Unit):
    VirtualCameraDetection.FrontCheck =
  FrontCheckKt.Dsl._create(this.toBuilder()).apply { block() }._build()
