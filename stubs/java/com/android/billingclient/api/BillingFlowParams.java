/* Stand-in for Google Play Billing's flow parameters (see BillingClient). */
package com.android.billingclient.api;

public class BillingFlowParams {

	private String sku;

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getSku() {
		return sku;
	}

	public static final class Builder {

		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSku(String sku) {
			params.sku = sku;
			return this;
		}

		//只有应用内商品一种类型
		public Builder setType(String type) {
			// Unlike the real builder, this one discards the type.
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
