/*
 * Presenter for DemoView that attaches its view in the constructor, so model is ready at once.
 */
package com.ixdelin.huokexia.presenter.demo;

import com.ixdelin.huokexia.presenter.BasePresenter;

import java.util.Map;

public class DemoPresenter extends BasePresenter<DemoView> {

    public DemoPresenter(DemoView view) {
        attachView(view);
    }

    public void submit(Map map) {
    }
}
