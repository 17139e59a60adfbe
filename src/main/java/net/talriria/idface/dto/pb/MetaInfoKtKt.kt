/*
 * Entry points for MetaInfo: metaInfo starts from an empty builder and copy from the receiver's
 * builder. The orNull properties turn an unset nested message into null instead of a default
 * instance.
 */
@file:kotlin.jvm.JvmName("MetaInfoKtKt")

package net.talriria.idface.dto.pb

@kotlin.jvm.JvmName("-initializemetaInfo")
public inline fun metaInfo(block: MetaInfoKt.Dsl.() -> Unit): VirtualCameraDetection.MetaInfo =
  MetaInfoKt.Dsl._create(VirtualCameraDetection.MetaInfo.newBuilder()).apply { block() }._build()
public inline fun VirtualCameraDetection.MetaInfo.copy(block: MetaInfoKt.Dsl.() -> Unit):
    VirtualCameraDetection.MetaInfo =
  MetaInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Defined on MetaInfoOrBuilder, so it works on both messages and builders; for example, metaInfo {
 * }.engineOrNull is null.
 */
public val VirtualCameraDetection.MetaInfoOrBuilder.engineOrNull: VirtualCameraDetection.Engine?
  get() = if (hasEngine()) getEngine() else null

public val VirtualCameraDetection.MetaInfoOrBuilder.browserOrNull: VirtualCameraDetection.Browser?
  get() = if (hasBrowser()) getBrowser() else null

public val VirtualCameraDetection.MetaInfoOrBuilder.osOrNull: VirtualCameraDetection.Os?
  get() = if (hasOs()) getOs() else null

public val VirtualCameraDetection.MetaInfoOrBuilder.platformOrNull: VirtualCameraDetection.PlatformInfo?
  get() = if (hasPlatform()) getPlatform() else null
