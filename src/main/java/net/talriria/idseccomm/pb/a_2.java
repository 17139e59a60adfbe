/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package net.talriria.idseccomm.pb;

public final class a_2 {}
