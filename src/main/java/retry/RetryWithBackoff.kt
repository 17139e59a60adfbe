/*
 * Adds fixed-delay retries to RxJava Singles and Observables. Every public form ends in
 * delayRetries, which numbers each upstream error. It then either waits before the next
 * subscription or passes the error on. The file-level and function-level JvmName annotations set
 * the names Java callers see.
 */
@file:JvmName("RetryWithBackoff")

package retry

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

/**
 * Resubscribes to a failed request up to [maxTries] more times, [retryDelayInSeconds] apart.
 * A NullPointerException, which is how RxJava reports a response without a body, is retried only
 * when [tryAgainEvenWithNullResponse] is set. The error left after the last try goes downstream.
 */
fun <T : Any> Single<T>.retryWithBackoff(
    maxTries: Int = ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK,
    retryDelayInSeconds: Long = ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
    tryAgainEvenWithNullResponse: Boolean = false,
): Single<T> = retryWhen { errors -> errors.delayRetries(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse) }

/**
 * The Observable's error stream is turned into a buffered Flowable so it can share delayRetries,
 * and the result is turned back into an Observable.
 */
fun <T : Any> Observable<T>.retryWithBackoff(
    maxTries: Int = ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK,
    retryDelayInSeconds: Long = ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
    tryAgainEvenWithNullResponse: Boolean = false,
): Observable<T> = retryWhen { errors ->
    errors.toFlowable(BackpressureStrategy.BUFFER)
        .delayRetries(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)
        .toObservable()
}

/**
 * The same Single retry with every argument required; it returns the Single that retryWithBackoff
 * builds.
 */
fun <T : Any> Single<T>.retryWithBackoffMaybe(maxTries: Int, retryDelayInSeconds: Long, tryAgainEvenWithNullResponse: Boolean) =
    retryWithBackoff(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)

/** The same retries, in the form that takes the request as its first argument. */
@JvmName("retrySingleWithBackoff")
fun <T : Any> retryWithBackoff(single: Single<T>, maxTries: Int, retryDelayInSeconds: Long, tryAgainEvenWithNullResponse: Boolean) =
    single.retryWithBackoff(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)

/**
 * Java sees this as retrySingleWithBackoffMaybe; it builds the same retrying Single.
 */
@JvmName("retrySingleWithBackoffMaybe")
fun <T : Any> retryWithBackoffMaybe(single: Single<T>, maxTries: Int, retryDelayInSeconds: Long, tryAgainEvenWithNullResponse: Boolean) =
    single.retryWithBackoff(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)

/**
 * Another name for the same Single retry.
 */
fun <T : Any> retrySingleWithDelay(single: Single<T>, maxTries: Int, retryDelayInSeconds: Long, tryAgainEvenWithNullResponse: Boolean) =
    single.retryWithBackoff(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)

/**
 * The Observable counterpart of retrySingleWithDelay.
 */
fun <T : Any> retryObservableWithDelay(observable: Observable<T>, maxTries: Int, retryDelayInSeconds: Long, tryAgainEvenWithNullResponse: Boolean) =
    observable.retryWithBackoff(maxTries, retryDelayInSeconds, tryAgainEvenWithNullResponse)

/**
 * retryWhen resubscribes on each item this emits and fails when it emits an error. The range has
 * maxTries + 1 numbers so the error after the last retry still gets one. With maxTries 3, errors 1
 * to 3 wait and retry, and error 4 fails. With maxTries 0 the first error goes straight through.
 */
private fun Flowable<Throwable>.delayRetries(
    maxTries: Int,
    retryDelayInSeconds: Long,
    tryAgainEvenWithNullResponse: Boolean,
): Flowable<Long> = zipWith(Flowable.range(1, maxTries + 1)) { error, attempt -> error to attempt }
    .flatMap { (error, attempt) ->
        if (attempt > maxTries || (error is NullPointerException && !tryAgainEvenWithNullResponse)) {
            Flowable.error(error)
        } else {
            // The timer's one item, after the same delay for every attempt, triggers the
            // resubscription.
            Flowable.timer(retryDelayInSeconds, TimeUnit.SECONDS)
        }
    }
