/*
 * Callback view that receives account switches, old to new, and account selections.
 */
package com.wx.sdk.account;

import com.wx.sdk.base.BaseView;

public interface AccountCallback extends BaseView {

	public void onAccountSwitched(String oldAccount, String newAccount);

	public void onAccountSelected(String account);
}
