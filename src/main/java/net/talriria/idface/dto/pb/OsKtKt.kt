/*
 * Builds Os messages: os starts empty and copy starts from the receiver's builder, so the receiver
 * itself stays unchanged.
 */
@file:kotlin.jvm.JvmName("OsKtKt")

package net.talriria.idface.dto.pb

@kotlin.jvm.JvmName("-initializeos")
public inline fun os(block: OsKt.Dsl.() -> Unit): VirtualCameraDetection.Os =
  OsKt.Dsl._create(VirtualCameraDetection.Os.newBuilder()).apply { block() }._build()
public inline fun VirtualCameraDetection.Os.copy(block: OsKt.Dsl.() -> Unit):
    VirtualCameraDetection.Os =
  OsKt.Dsl._create(this.toBuilder()).apply { block() }._build()
