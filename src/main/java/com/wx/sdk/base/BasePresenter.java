/*
 * Holds the single view a presenter reports to, replaced on each attachView.
 */
package com.wx.sdk.base;

public class BasePresenter {
    protected BaseView view;

    public void attachView(BaseView view) {
        this.view = view;
    }
}
