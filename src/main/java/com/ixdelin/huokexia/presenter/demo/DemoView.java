/*
 * Empty view contract that DemoActivity implements, so DemoPresenter can hold it.
 */
package com.ixdelin.huokexia.presenter.demo;

public interface DemoView {
}
