package net.talriria.android.idlive.face.common.annotaions

/**
 * Marks a class of the face library that is meant for the library's own use and may change.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class InternalNonStableClass
