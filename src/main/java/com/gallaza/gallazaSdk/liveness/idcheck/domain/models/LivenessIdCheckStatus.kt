package com.gallaza.gallazaSdk.liveness.idcheck.domain.models

/**
 * Describes progress only; there is no value for a failed check.
 */
internal enum class LivenessIdCheckStatus {

    /**
     * ID check not started yet
     * */
    NOT_STARTED,

    /**
     * ID check started and is in progress
     * */
    STARTED,

    /**
     * ID check is finished
     * */
    FINISHED
}
