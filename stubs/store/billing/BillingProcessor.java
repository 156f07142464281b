package store.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the app store's billing library, which is a billing service and is not rebuilt
 * here (see README). It answers unpaid: a purchase flow may start, but the store never completes
 * one, so nothing is ever owned.
 */
public class BillingProcessor {

	/**
	 * Completed purchases by product id, with how many times each was bought. The store behind
	 * this stand-in fills nothing in.
	 */
	static final HashMap<String, Integer> purchases = new HashMap<>();

	public BillingProcessor(Context context) {
	}

	/**
	 * True when the store's purchase flow could start for productId.
	 */
	public boolean purchase(Activity activity, String productId) {
		return productId != null;
	}

	/**
	 * True when the result came from the store's purchase flow, which never runs here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<>(purchases.keySet());
	}

	public int getPurchaseCount(String productId) {
		Integer count = purchases.get(productId);
		return count == null ? 0 : count;
	}

	public void release() {
	}
}
