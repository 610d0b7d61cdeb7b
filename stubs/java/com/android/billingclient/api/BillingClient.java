/*
 * Stand-in for Google Play Billing's client, which no registry here serves. There is no store here:
 * every billing flow answers unpaid (BILLING_UNAVAILABLE). Only a test's own call to payNextFlow makes
 * the next flow paid; its purchase is owned, and listed by queryPurchases, until consumeAsync consumes it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

	public @interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
	private static boolean nextFlowPaid;

	private final Context context;
	private final PurchasesUpdatedListener listener;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	/** For tests only: the next billing flow is paid. */
	public static void payNextFlow() {
		nextFlowPaid = true;
	}

	/**
	 * Setup finishes at once, always with OK, on the caller's thread. The real client connects
	 * asynchronously and can report failure or disconnection.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(BillingResponse.OK);
	}

	/**
	 * skuType is ignored in this stub. The real client lists only purchases of the given type.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>(owned));
	}

	/**
	 * This calls back synchronously here, whereas the real client consumes asynchronously.
	 */
	public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
		int responseCode = BillingResponse.ITEM_NOT_OWNED;
		synchronized (owned) {
			for (Purchase purchase : owned) {
				if (purchase.getPurchaseToken().equals(purchaseToken)) {
					owned.remove(purchase);
					responseCode = BillingResponse.OK;
					break;
				}
			}
		}
		consumeListener.onConsumeResponse(responseCode, purchaseToken);
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		final int responseCode;
		final List<Purchase> purchases;
		if (nextFlowPaid) {
			nextFlowPaid = false;
			Purchase purchase = new Purchase(context.getPackageName(), params.getSku(), System.currentTimeMillis());
			owned.add(purchase);
			responseCode = BillingResponse.OK;
			purchases = Collections.singletonList(purchase);
		} else {
			responseCode = BillingResponse.BILLING_UNAVAILABLE;
			purchases = null;
		}
		//结果在支付界面关闭后回调
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(responseCode, purchases);
			}
		});
		return responseCode;
	}

	public static final class Builder {

		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}
}
