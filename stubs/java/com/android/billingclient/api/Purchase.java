/*
 * Stand-in for Google Play Billing's purchase (see BillingClient): its order id and token are made from
 * the sku and the purchase time. No store signs it, so its signature is empty.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

	private final String packageName;
	private final String sku;
	private final long purchaseTime;

	Purchase(String packageName, String sku, long purchaseTime) {
		this.packageName = packageName;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getOrderId() {
		return "GPA." + Integer.toHexString((sku + purchaseTime).hashCode());
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseToken() {
		return sku + "." + purchaseTime;
	}

	public String getSignature() {
		return "";
	}

	public String getOriginalJson() {
		return "{\"orderId\":\"" + getOrderId() + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"" + getPurchaseToken() + "\"}";
	}

	public static class PurchasesResult {

		private final List<Purchase> purchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
