/*
 * Immutable data holder wrapping an ordered list of Step values.
 */
package com.gallaza.gallazaSdk.api.models

import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step

data class GallazaFlowSettings (
    val steps: List<Step>
)
