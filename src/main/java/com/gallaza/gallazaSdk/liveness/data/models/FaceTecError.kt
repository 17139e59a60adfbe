package com.gallaza.gallazaSdk.liveness.data.models

import com.facetec.sdk.FaceTecSessionStatus

/**
 * Class representing all possible errors during FaceTec SDK flow
 * */
sealed class FaceTecError {

    /**
     * Subclass of [FaceTecError] representing any errors with [FaceTecSessionStatus].
     *
     * @param status - currently returned status
     * */
    data class FaceTecStatus(val status: FaceTecSessionStatus) : FaceTecError()

    /**
     * Subclass of [FaceTecError] representing any general [Throwable],
     * */
    data class GeneralError(val throwable: Throwable) : FaceTecError()
}
