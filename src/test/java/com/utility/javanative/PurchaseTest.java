package com.utility.javanative;

import com.meldevik.suave.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Test
	public void unpaidPurchaseTellsTheGameToTryAgain() throws Exception {
		Start.launch();
		NativeHandler.purchaseProduct("some.sku");
		ShadowNativeHandler.await("nativePurchasedStatus(false, try again later, some.sku)");
	}

	@Test
	public void paidPurchaseSucceedsAndBuyingAgainFindsItOwned() throws Exception {
		Start.launch();
		IabHelper.setPaid("paid.sku");
		NativeHandler.purchaseProduct("paid.sku");
		ShadowNativeHandler.await("nativePurchasedStatus(true, No message, paid.sku)");
		NativeHandler.purchaseProduct("paid.sku");
		ShadowNativeHandler.await("nativePurchasedStatus(true, Item Already Owned, paid.sku)");
	}
}
