/*
 * Runs a single in-app purchase through IabHelper from one process-wide instance. setContext must
 * supply an Activity before purchaseProduct is called. Each purchase creates a new IabHelper on
 * that context, waits for setup, and then casts the context to Activity to launch the purchase
 * flow. Outcomes arrive in mPurchaseFinishedListener, which updates successResult and message and
 * calls the stored callback.
 */
package com.utility.javanative;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppManager {

	String TAG = "MeldeVik";
	Context context;
	String ITEM_SKU, message;
	boolean successResult;
	/**
	 * Set by purchaseProduct(String, callback) and kept for later calls to
	 * purchaseProduct(String).
	 */
	InAppManagerCallBack localCopyCallBack = null;
	private IabHelper mHelper;
	private static InAppManager sharedInstance = null;

	public interface InAppManagerCallBack {
		public void purchasedStatus(boolean purchaseSuccess, String message,
				String sku);
	}

	public InAppManagerCallBack getLocalCopyCallBack() {
		return localCopyCallBack;
	}

	public void setLocalCopyCallBack(InAppManagerCallBack localCopyCallBack) {
		this.localCopyCallBack = localCopyCallBack;
	}

	public boolean isSuccessResult() {
		return successResult;
	}

	public void setSuccessResult(boolean successResult) {
		this.successResult = successResult;
	}

	/**
	 * Creates the instance lazily on the first call, without synchronization.
	 */
	public static InAppManager shared() {
		if (sharedInstance == null) {
			sharedInstance = new InAppManager();
		}

		return sharedInstance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void purchaseProduct(String productID, InAppManagerCallBack callBack) {
		this.localCopyCallBack = callBack;
		purchaseProduct(productID);
	}

	public void purchaseProduct(String productID) {

		// Stored so the async listeners can check and report this SKU; starting a new purchase
		// before the last one finishes overwrites it.
		ITEM_SKU = productID;

		String base64EncodedPublicKey = "<BASE64_ENCODED_PUBLIC_KEY>";
		mHelper = new IabHelper(context, base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {

					if (localCopyCallBack != null) {
						localCopyCallBack.purchasedStatus(false,
								"In-app Billing setup failed: ",
								InAppManager.this.ITEM_SKU);
					}
					successResult = false;
					message = "In-app Billing setup failed: ";
					// Oh noes, there was a problem.
					Log.e(TAG, "In-app Billing setup failed: " + result);
				} else {
					Log.e(TAG, "In-app Billing is set up OK");
					message = "In-app Billing is set up OK";
					// 10001 is the request code given to the purchase flow, and the empty string
					// is the developer payload argument.
					mHelper.launchPurchaseFlow(
							(Activity) InAppManager.this.context,
							ITEM_SKU,
							10001, mPurchaseFinishedListener, "");

				}
			}
		});

	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				// An already-owned item is reported as a success with its own message, so callers
				// can treat it like a completed purchase.
				if (result.getMessage().contains("Item Already Owned")) {
					if (localCopyCallBack != null) {
						localCopyCallBack.purchasedStatus(true,
								"Item Already Owned", ITEM_SKU);
					}
					message = "Item Already Owned";
					successResult = true;
				} else {
					if (localCopyCallBack != null) {
						localCopyCallBack.purchasedStatus(false,
								"try again later", ITEM_SKU);
					}
					message = "try again later";
					successResult = false;
				}

			} else {

				// A successful result for a different SKU leaves successResult unchanged and does
				// not call the callback.
				if (purchase.getSku().equals(ITEM_SKU)) {
					if (localCopyCallBack != null) {
						localCopyCallBack.purchasedStatus(true, "No message",
								ITEM_SKU);
					}
					successResult = true;
				}
			}

		}
	};

	/**
	 * After a successful query, consumes the purchase stored for ITEM_SKU; a failed query is
	 * ignored.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {

			} else {

				mHelper.consumeAsync(inv.getPurchase(ITEM_SKU),
						mConsumeFinishedListener);
			}
		}
	};

	/**
	 * Consume results are ignored whether they succeed or fail.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {

			} else {

			}
		}
	};
}
