/*
 * Wraps one SAccount reference, which is null unless given to the constructor or setter.
 */
package com.mivilin.joinme.account;

import com.mivilin.joinme.common.SAccount;

public class Account {
	public Account(){}
	public Account(SAccount OrigAccount) {
		setAccount(OrigAccount);
	}

	private SAccount mAccount = null;
	public SAccount getAccount() {
		return mAccount;
	}
	public void setAccount(SAccount mAccount) {
		this.mAccount = mAccount;
	}
}
