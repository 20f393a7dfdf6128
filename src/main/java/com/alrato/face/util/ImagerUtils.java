/*
 * Declares a public class with no fields or methods.
 */
package com.alrato.face.util;

public class ImagerUtils {

}
