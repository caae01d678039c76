package example;

import android.content.Context;

import com.android.vending.billing.PlayBillingStandIn;

/**
 * Test-only: the billing stand-in answering paid, so that a buy completes and the sku is owned.
 */
public class PaidBilling extends PlayBillingStandIn {
	public PaidBilling(Context context) {
		super(context);
	}

	@Override
	protected boolean userPays(String sku) {
		return true;
	}
}
