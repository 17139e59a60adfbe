package app.types

import ah.i0_2
import fh.a
import jg.e_2

fun combineTypeParameters(
    from: e_2,
    to: e_2,
): i0_2 {
    // The sizes are read but never compared.
    from.y().size
    to.y().size

    // zip stops at the shorter list, so unmatched parameters are dropped.
    return i0_2.e(
        from.y().map { it.p() }
            .zip(to.y().map { it.w().a() })
            .toMap(),
    )
}
