/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package net.talriria.idface.dto.pb;

public final class c_2 {}
