/*
 * Entry points for the Browser DSL: each wraps a builder in a Dsl, runs the block on it and builds
 * a new message.
 */
@file:JvmName("BrowserKtKt")

package net.talriria.idface.dto.pb

/**
 * Protobuf type `VirtualCameraDetection.Browser`
 */
@kotlin.jvm.JvmName("-initializebrowser")
public inline fun browser(block: net.talriria.idface.dto.pb.BrowserKt.Dsl.() -> kotlin.Unit): net.talriria.idface.dto.pb.VirtualCameraDetection.Browser =
  net.talriria.idface.dto.pb.BrowserKt.Dsl._create(net.talriria.idface.dto.pb.VirtualCameraDetection.Browser.newBuilder()).apply { block() }._build()

/**
 * Starts from this message's fields via toBuilder; the receiver itself is not modified.
 */
public inline fun net.talriria.idface.dto.pb.VirtualCameraDetection.Browser.copy(block: net.talriria.idface.dto.pb.BrowserKt.Dsl.() -> kotlin.Unit): net.talriria.idface.dto.pb.VirtualCameraDetection.Browser =
  net.talriria.idface.dto.pb.BrowserKt.Dsl._create(this.toBuilder()).apply { block() }._build()
