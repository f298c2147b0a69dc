package com.valsaza.midolo.media;

/**
 * Declares an empty class with no fields or methods.
 */
public class ImageUtils {
}
