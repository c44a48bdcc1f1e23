/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.quatador.cloudplay.model;

public interface OnLoadMoreListner {
    void onLoadMore();
}
