/*
 * Enumerates three flow types; declaration order fixes each constant's ordinal.
 */
package com.gallaza.gallazaSdk.providerselection.ui.models

enum class UrjanetFlowTypeEnum {
    REGULAR,
    RETAKE,
    RETAKE_ONLY_LOGIN;
}
