/*
 * Collects the purchases found by a query. Only classes in this package can add to it, and
 * getAllPurchases returns a copy.
 */
package com.lanreLio.PayAgents.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询到的已拥有商品。
 */
public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
