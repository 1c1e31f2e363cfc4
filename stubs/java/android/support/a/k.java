/*
 * Stand-in for an obfuscated support annotation (android.support.a.k in the decompiled code) that
 * marks the album column count; its real name is not told by the code.
 */
package android.support.a;

public @interface k {
}
