package com.gallaza.gallazaSdk.garvelio.data.models

/**
 * A manually reviewed identification's outcome: whether the reviewer approved it.
 */
data class ManualGarveLio(val manualApproved: Boolean)
