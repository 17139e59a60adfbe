package app.types

import Ig.f_2

/**
 * Both names are created once, when this file's top-level values first load.
 */
val first: f_2 = f_2.f("getFirst")
val last: f_2 = f_2.f("getLast")
