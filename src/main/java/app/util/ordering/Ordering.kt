/*
 * Final class over MinMaxChain that declares no members of its own.
 */
package app.util.ordering

class Ordering : MinMaxChain()
