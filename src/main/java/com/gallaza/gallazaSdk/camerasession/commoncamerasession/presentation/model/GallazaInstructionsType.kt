/*
 * Two instruction display types, NONE or DIALOG, declared on one line.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model

enum class GallazaInstructionsType { NONE, DIALOG }
