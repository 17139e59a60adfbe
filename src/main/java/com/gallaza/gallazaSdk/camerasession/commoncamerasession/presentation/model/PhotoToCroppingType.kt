/*
 * Internal enum of three crop targets: a document with or without a rectangle, and a face.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model

internal enum class PhotoToCroppingType {DOCUMENT_RECTANGLE, FACE, DOCUMENT_NO_RECTANGLE}
