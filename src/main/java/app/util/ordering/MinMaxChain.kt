/*
 * MinMax subclass, still open, declaring no members of its own.
 */
package app.util.ordering

open class MinMaxChain : MinMax()
