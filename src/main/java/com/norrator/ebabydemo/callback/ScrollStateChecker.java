/*
 * Two state queries: whether the target is ready and whether it is loading.
 */
package com.norrator.ebabydemo.callback;

public interface ScrollStateChecker {

    boolean isReady();

    boolean isLoading();
}
