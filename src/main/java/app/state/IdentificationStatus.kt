/*
 * Three states of the analysis request; because the class is sealed, a when over them needs no
 * else.
 */
package app.state

/**
 * Where the initial document analysis request stands.
 */
sealed class IdentificationStatus {
    data object Loading : IdentificationStatus()
    data object Success : IdentificationStatus()
    data object Failure : IdentificationStatus()
}
