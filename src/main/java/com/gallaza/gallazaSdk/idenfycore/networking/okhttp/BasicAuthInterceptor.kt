/*
 * Adds an HTTP Basic Authorization header to each request passing through this OkHttp interceptor,
 * encoding the user and password once at construction and reusing that value.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.okhttp

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(user: String, password: String) : Interceptor {
    private val credentials: String = Credentials.basic(user, password)

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder().addHeader("Authorization", credentials).build(),
        )
}
