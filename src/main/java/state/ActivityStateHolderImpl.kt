/*
 * The implementation of ActivityStateHolder; it adds no members.
 */
package state

class ActivityStateHolderImpl : ActivityStateHolder
