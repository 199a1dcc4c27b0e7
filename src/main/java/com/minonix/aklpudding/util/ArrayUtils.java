/*
 * Array helpers that treat a null array as empty with length 0.
 */
package com.minonix.aklpudding.util;

public class ArrayUtils {

    public static <T> boolean isEmpty(T... model) {
        return model == null || model.length == 0;
    }

    public static <T> int getLength(T... model) {
        return model == null ? 0 : model.length;
    }

    /**
     * Returns null for a null array or an index out of range, e.g. index 3 of a length-3 array.
     */
    public static <T> T get(T[] model, int index) {
        return model != null && index >= 0 && index < model.length ? model[index] : null;
    }
}
