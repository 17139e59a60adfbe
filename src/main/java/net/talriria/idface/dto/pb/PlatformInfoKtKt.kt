/*
 * Builds PlatformInfo messages: platformInfo starts from an empty builder and copy from the
 * receiver's toBuilder, so fields the block leaves alone keep the source message's values.
 */
@file:kotlin.jvm.JvmName("PlatformInfoKtKt")

package net.talriria.idface.dto.pb

@kotlin.jvm.JvmName("-initializeplatformInfo")
public inline fun platformInfo(block: PlatformInfoKt.Dsl.() -> Unit): VirtualCameraDetection.PlatformInfo =
  PlatformInfoKt.Dsl._create(VirtualCameraDetection.PlatformInfo.newBuilder()).apply { block() }._build()
public inline fun VirtualCameraDetection.PlatformInfo.copy(block: PlatformInfoKt.Dsl.() -> Unit):
    VirtualCameraDetection.PlatformInfo =
  PlatformInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
