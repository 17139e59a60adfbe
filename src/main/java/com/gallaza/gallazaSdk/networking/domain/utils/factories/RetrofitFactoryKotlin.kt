/*
 * Builds a Retrofit service interface over a newly created OkHttp client on every call. The
 * settings decide whether certificates are pinned for the backend host and whether the shared
 * body-level logging interceptor is attached. The client is then wired with the shared Moshi
 * instance, lenient JSON parsing and RxJava 3 call adapters. The base URL comes from the
 * gallaza.baseUrl system property, falling back to the built-in default. The Moshi and interceptor
 * objects are created once and shared by every client this object makes.
 */
package com.gallaza.gallazaSdk.networking.domain.utils.factories

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.squareup.moshi.Moshi

import retrofit2.Retrofit

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitFactoryKotlin {
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * BODY level logs request and response headers and full bodies. It is attached only when
     * logging is FULL.
     */
    val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        .setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * OkHttp accepts the connection if any certificate in the server's chain matches at least one
     * of these four hashes.
     */
    private fun makeCertificatePinner(hostname: String): CertificatePinner {
        return CertificatePinner.Builder()
            .add(hostname, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
            .add(hostname, "sha256/w2PRYGJs74IAVywp76tgqTzBJQuAR4F4Z5hY8Ln9zS8=")
            .add(hostname, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
            .add(hostname, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
            .build()
    }

    /**
     * The pool and the Connection: close header together mean every request opens a new
     * connection. Each 300 second limit applies separately to connecting, writing and reading.
     */
    private fun makeOkHttpClient(gallazaSettings: GallazaSettingsV2): OkHttpClient {
        // No idle connections are kept, HTTP/1.1 only, 300 second timeouts
        val builder = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(0, 1L, TimeUnit.NANOSECONDS))
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)

        // Pins are bound to this one host name, so a base URL overridden to another host is not
        // pinned.
        if (gallazaSettings.sslPinning) {
            builder.certificatePinner(makeCertificatePinner("api.verify.example"))
        }

        // Any logging level other than FULL leaves traffic from this client unlogged.
        if (gallazaSettings.gallazaSDKLoggingEnum == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) {
            builder.addInterceptor(interceptor)
        }

        // Every request asks the server to close the connection afterwards
        builder.retryOnConnectionFailure(true).addNetworkInterceptor { chain ->
            chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader("Connection", "close")
                    .build()
            )
        }

        return builder.build()
    }

    /**
     * Delegates to the generic overload with APIService as the interface.
     */
    fun makeRetrofitService(gallazaSettings: GallazaSettingsV2): APIService =
        makeRetrofitService(gallazaSettings, APIService::class.java)

    /** The SDK's other backend services (face authentication, the ID check), built the same way. */
    fun <T> makeRetrofitService(gallazaSettings: GallazaSettingsV2, service: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()

        // Retrofit.baseUrl throws if the URL path does not end with "/", so an override must keep
        // the trailing slash.
        retrofitBuilder.baseUrl(System.getProperty("gallaza.baseUrl", "https://api.verify.example/"))
        retrofitBuilder.client(makeOkHttpClient(gallazaSettings))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))

        // Because a client is built per call, services created separately share no connections or
        // dispatcher.
        return retrofitBuilder.build().create(service)
    }
}
