/*
 * Sealed root of the login responses, so when-expressions over it can be exhaustive.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

sealed class UrjanetLoginResponse
