package app.annotations

/** Loads the class without initializing it; returns null when it cannot be found. */
fun ClassLoader.forNameOrNull(fqName: String): Class<*>? = try {
    // Passing false skips static initializers, so probing runs none of the class's code.
    Class.forName(fqName, false, this)
} catch (e: ClassNotFoundException) {
    null
}
