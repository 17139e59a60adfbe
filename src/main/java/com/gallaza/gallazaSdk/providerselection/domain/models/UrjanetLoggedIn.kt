/*
 * A stateless singleton case of UrjanetLoginResponse that needs no fields.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

object UrjanetLoggedIn : UrjanetLoginResponse()
