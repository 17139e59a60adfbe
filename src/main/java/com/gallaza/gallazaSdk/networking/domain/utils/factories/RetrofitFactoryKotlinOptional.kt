package com.gallaza.gallazaSdk.networking.domain.utils.factories

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIServiceOptional
import com.squareup.moshi.Moshi

import dj.u_2

import ej.h_2

import java.util.concurrent.TimeUnit

import ji.A_2
import ji.B_2
import ji.g_2
import ji.k_2

import wa.b_2

import yi.a_2

object RetrofitFactoryKotlinOptional {
    val moshi: Moshi = Moshi.Builder()
        .add(b_2())
        .build()

    val interceptor: a_2 = a_2()
        .d(a_2.a_3.BODY)

    private fun makeCertificatePinner(hostname: String): g_2 {
        // Same four hashes as RetrofitFactoryKotlin. Change both together.
        return g_2.a_2()
            .a(hostname, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
            .a(hostname, "sha256/w2PRYGJs74IAVywp76tgqTzBJQuAR4F4Z5hY8Ln9zS8=")
            .a(hostname, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
            .a(hostname, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
            .b()
    }

    private fun makeOkHttpClient(
        gallazaSettings: GallazaSettingsV2,
    ): A_2 {
        // No idle connections are kept, HTTP/1.1 only, 300 second timeouts
        val builder = A_2.a_2()
            .h(k_2(0, 1L, TimeUnit.NANOSECONDS))
            .R(listOf(B_2.HTTP_1_1))
            .g(300, TimeUnit.SECONDS)
            .V(300, TimeUnit.SECONDS)
            .S(300, TimeUnit.SECONDS)

        // This factory never adds the logging interceptor, whatever the logging setting.
        if (gallazaSettings.sslPinning) {
            builder.f(makeCertificatePinner("api.verify.example"))
        }

        // Every request asks the server to close the connection afterwards
        builder.T(true).b { chain ->
            chain.a(
                chain.request()
                    .i()
                    .a("Connection", "close")
                    .b()
            )
        }

        return builder.c()
    }

    fun makeRetrofitService(gallazaSettings: GallazaSettingsV2): APIServiceOptional {
        val retrofitBuilder = u_2.b_2()

        // Keep this host in step with the pinned hostname.
        retrofitBuilder.c("https://api.verify.example/")
        retrofitBuilder.g(makeOkHttpClient(gallazaSettings))
            .a(h_2.d())
            .b(fj.a_2.g(moshi).f())
            .a(h_2.e(sf.a_2.b()))

        return retrofitBuilder.e().b(APIServiceOptional::class.java)
    }
}
