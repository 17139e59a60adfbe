package app.identify.flow

import We.Single
import ji.F_2

/**
 * As a fun interface, a lambda returning Single<F_2> implements it.
 */
internal fun interface ReportErrorUseCase {
    fun execute(): Single<F_2>
}
