/*
 * Callback interfaces for success values and for errors passed as untyped Objects.
 */
package com.minonix.aklpudding.dynamics.presenter;

public class CommonResponse<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Object error);
    }
}
