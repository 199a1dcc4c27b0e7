/*
 * Two-method callback: onFaile receives the failure's Throwable, and onResponse receives the
 * result.
 */
package com.minonix.aklpudding.network.api;

public interface HttpCallBack<T> {
  void onFaile(Throwable th);

  void onResponse(T t);
}
