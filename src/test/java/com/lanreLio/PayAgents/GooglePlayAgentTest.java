/*
 * Robolectric tests for the payment agent hosted in ExampleActivity. Each test installs a billing
 * object, starts the host and checks what reaches the PayManager listener and what the billing
 * object still lists as owned. Host.newPayManager runs before each test, and then a listener
 * records every finished payment and restore report.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import example.ExampleActivity;
import example.Host;
import example.PaidBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAgentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Copy-on-write lists, so the test thread can read them while callbacks add entries.
	 */
	private final List<PayParams> finished = new CopyOnWriteArrayList<PayParams>();
	private final List<HashMap<String, String>> restored = new CopyOnWriteArrayList<HashMap<String, String>>();

	@Before
	public void listen() throws Exception {
		Host.newPayManager();
		PayManager.getInstance().setPayListener(new PayManager.PayListener() {
			@Override
			public void onPayFinish(PayParams params) {
				finished.add(params);
			}

			@Override
			public void restoreConsumed(HashMap<String, String> consumed) {
				restored.add(consumed);
			}
		});
	}

	/**
	 * Returns only once Host.waitFor sees "Query inventory was successful." under the
	 * GooglePlayAgent tag, so startup work is done before a test pays.
	 */
	private ActivityController<ExampleActivity> startHostWith(PlayBillingStandIn billing) throws Exception {
		Host.installPlayStore(billing);
		ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
		Host.waitFor(Host.logged("GooglePlayAgent", "Query inventory was successful."));
		return host;
	}

	/**
	 * Counts the purchases the billing object still lists for the app package, with the same
	 * version and type IabHelper uses; 0 means everything was consumed.
	 */
	private static int owned(PlayBillingStandIn billing) {
		return billing.getPurchases(3, "com.norneVio.FBAD", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	/** Pays for item 1 and answers the purchase screen as the user did. */
	private PayParams buyThroughPurchaseScreen(ExampleActivity activity) throws Exception {
		PayParams params = new PayParams(activity, 1, 0);
		activity.payAgent.pay(activity, params);
		// The agent launched the purchase screen as an IntentSender. Sending it starts the
		// screen's activity, and that intent is then returned as the result under the same request
		// code.
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		screen.intentSender.sendIntent(app, 0, null, null, null);
		Intent result = shadowOf(app).getNextStartedActivity();
		assertNotNull(result);
		// Gives the screen's intent back to the activity with RESULT_OK, as if the user had
		// finished the screen.
		shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, result);
		// Polls, because the outcome reaches the listener only after asynchronous work.
		Host.waitFor(() -> !finished.isEmpty());
		return params;
	}

	@Test
	public void paidPurchaseIsConsumedAndSucceeds() throws Exception {
		// Item 1 of type 0 is expected to buy coin_pack_100, and owned dropping to 0 shows the
		// purchase was consumed after success.
		PaidBilling billing = new PaidBilling(app);
		ExampleActivity activity = startHostWith(billing).get();
		PayParams params = buyThroughPurchaseScreen(activity);
		assertEquals(0, params.getResultCode());
		assertEquals("支付成功", params.getResultMessage());
		assertEquals("coin_pack_100", params.getPayCode());
		assertEquals(0, owned(billing));
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		// The same flow against PlayBillingStandIn must end in result 1 and be reported once only.
		PlayBillingStandIn billing = new PlayBillingStandIn(app);
		ExampleActivity activity = startHostWith(billing).get();
		PayParams params = buyThroughPurchaseScreen(activity);
		assertEquals(1, params.getResultCode());
		assertEquals("支付失败", params.getResultMessage());
		assertEquals(1, finished.size());
	}

	@Test
	public void initReportsRestoreConsumedWhenNothingIsOwned() throws Exception {
		// Startup with nothing owned must still call restoreConsumed, with an empty map.
		startHostWith(new PlayBillingStandIn(app));
		Host.waitFor(() -> !restored.isEmpty());
		assertTrue(restored.get(0).isEmpty());
	}

	@Test
	public void initConsumesAnOwnedPurchase() throws Exception {
		final PaidBilling billing = new PaidBilling(app);
		// Calling getBuyIntent directly leaves gem_pack_10 owned before the host starts, and
		// startup must then consume it.
		billing.getBuyIntent(3, "com.norneVio.FBAD", "gem_pack_10", "inapp", "");
		assertEquals(1, owned(billing));
		startHostWith(billing);
		Host.waitFor(() -> owned(billing) == 0);
	}

	@Test
	public void unknownItemAnswersMinus3() throws Exception {
		ExampleActivity activity = startHostWith(new PlayBillingStandIn(app)).get();
		// Item 99 must be refused at once: the result is already -3 when pay returns, and no
		// purchase screen runs.
		PayParams params = new PayParams(activity, 99, 0);
		activity.payAgent.pay(activity, params);
		assertEquals(-3, params.getResultCode());
		assertEquals(params, finished.get(0));
	}

	@Test
	public void withoutStoreInitFailsAndPayAnswersMinus2() throws Exception {
		// Host.installPlayStore is skipped here, so init returns false, yet pay must still report
		// through the listener, with -2.
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		assertFalse(activity.payAgent.init(activity));
		PayParams params = new PayParams(activity, 1, 0);
		activity.payAgent.pay(activity, params);
		assertEquals(-2, params.getResultCode());
		assertEquals(params, finished.get(0));
	}

	@Test
	public void onDestroyReleasesBillingConnection() throws Exception {
		ActivityController<ExampleActivity> host = startHostWith(new PlayBillingStandIn(app));
		// Nothing is unbound while the host runs; destroying it must unbind exactly one
		// connection.
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
		host.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
