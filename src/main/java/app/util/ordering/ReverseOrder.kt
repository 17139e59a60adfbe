package app.util.ordering

/**
 * Singleton [Comparator] implementing the reverse natural order.
 *
 * @throws ClassCastException if any elements are not [Comparable].
 */
object ReverseOrder : Comparator<Comparable<Any>> {
    /**
     * Swapping the arguments turns the natural order into descending order.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = 
        b.compareTo(a)
    /**
     * Reversing twice returns to this same singleton.
     */
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
