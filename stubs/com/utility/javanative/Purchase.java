/*
 * Stand-in for the in-app billing helper's purchase record.
 */
package com.utility.javanative;

public class Purchase {

	String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
