/*
 * Builder entry points and null-returning accessors for CameraCheck. cameraCheck starts from an
 * empty builder and copy from toBuilder of an existing message; both run the block on a Dsl and
 * build a new message, leaving the receiver unchanged.
 */
@file:JvmName("CameraCheckKtKt")

package net.talriria.idface.dto.pb

/**
 * Protobuf type `VirtualCameraDetection.CameraCheck`
 */
@kotlin.jvm.JvmName("-initializecameraCheck")
public inline fun cameraCheck(block: net.talriria.idface.dto.pb.CameraCheckKt.Dsl.() -> kotlin.Unit): net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck =
  net.talriria.idface.dto.pb.CameraCheckKt.Dsl._create(net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.newBuilder()).apply { block() }._build()

public inline fun net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck.copy(block: net.talriria.idface.dto.pb.CameraCheckKt.Dsl.() -> kotlin.Unit): net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheck =
  net.talriria.idface.dto.pb.CameraCheckKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Defined on CameraCheckOrBuilder, so it works on both built messages and builders; for a
 * CameraCheck without frontCheck it yields null instead of the default instance.
 */
public val net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheckOrBuilder.frontCheckOrNull: net.talriria.idface.dto.pb.VirtualCameraDetection.FrontCheck?
  get() = if (hasFrontCheck()) getFrontCheck() else null

public val net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheckOrBuilder.metaInfoOrNull: net.talriria.idface.dto.pb.VirtualCameraDetection.MetaInfo?
  get() = if (hasMetaInfo()) getMetaInfo() else null

public val net.talriria.idface.dto.pb.VirtualCameraDetection.CameraCheckOrBuilder.rawPhotoInfoOrNull: net.talriria.idface.dto.pb.VirtualCameraDetection.RawPhotoInfo?
  get() = if (hasRawPhotoInfo()) getRawPhotoInfo() else null
