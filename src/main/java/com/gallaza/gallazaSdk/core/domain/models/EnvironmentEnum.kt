/*
 * Declares six environment constants, with ordinals fixed by declaration order.
 */
package com.gallaza.gallazaSdk.core.domain.models

enum class EnvironmentEnum {
    DEVELOPMENT, FREEMIUM, PRODUCTION, TESTING, DEMO, DEMO_MOBILE
}
