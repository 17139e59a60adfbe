/*
 * Models an identification result as either a data case holding an
 * AuthenticationResultResponseInternal or the singleton EmptyData, so callers can branch on the
 * sealed type.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

sealed class IdentificationResultResponse {

    data class IdentificationResultResponseData(val data: AuthenticationResultResponseInternal) :
        IdentificationResultResponse()

    object EmptyData : IdentificationResultResponse()
}
