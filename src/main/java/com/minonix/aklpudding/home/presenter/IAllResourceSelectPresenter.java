/*
 * Contract for loading a page of resources and the filter modules.
 */
package com.minonix.aklpudding.home.presenter;

public interface IAllResourceSelectPresenter {
    void getResource(int catId, int page);
    void getModules(int position);
}
