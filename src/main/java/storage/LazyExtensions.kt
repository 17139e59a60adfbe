/*
 * These operators let Lazy and ValueLazy back a property declared with by, and each read of that
 * property calls invoke().
 */
package storage

import kotlin.reflect.KProperty

operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()

operator fun <T> ValueLazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
