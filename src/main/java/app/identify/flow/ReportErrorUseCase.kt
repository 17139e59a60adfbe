package app.identify.flow

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

/**
 * As a fun interface, a lambda returning Single<ResponseBody> implements it.
 */
fun interface ReportErrorUseCase {
    fun execute(): Single<ResponseBody>
}
