/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvevik.imobile.javalib.tools;

public class ZipCompress {
}
