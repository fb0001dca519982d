/*
 * Stand-in for the in-app billing helper's inventory: the purchases owned, by sku.
 */
package com.utility.javanative;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
