/*
 * Declares a utility class that has no members.
 */
package com.base.common.commonutils;

public class ImageLoaderUtils {
}
