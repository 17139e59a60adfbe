package app.util.ordering

/**
 * Open and empty: the base that MinMax extends.
 */
open class ComparableBase
