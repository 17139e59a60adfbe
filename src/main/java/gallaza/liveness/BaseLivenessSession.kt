/*
 * Empty abstract base type that the liveness session class extends.
 */
package gallaza.liveness

internal abstract class BaseLivenessSession
