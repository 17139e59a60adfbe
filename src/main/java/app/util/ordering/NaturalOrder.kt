package app.util.ordering

/**
 * Singleton [Comparator] implementing the natural order.
 *
 * @throws ClassCastException if any elements are not [Comparable].
 */
object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    /**
     * Reversing twice returns to this same singleton.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
