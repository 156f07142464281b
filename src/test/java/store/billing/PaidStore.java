package store.billing;

/**
 * Test side of the billing stand-in: the store reports what a test says was bought. Call clear()
 * after each test.
 */
public class PaidStore {

	public static void buy(String productId, int times) {
		BillingProcessor.purchases.put(productId, times);
	}

	public static void clear() {
		BillingProcessor.purchases.clear();
	}
}
