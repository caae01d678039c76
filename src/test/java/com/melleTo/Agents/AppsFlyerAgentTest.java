/*
 * Robolectric tests for the analytics agent the host exposes as statsAgent. Every event it sends
 * is read back from the log messages that received() collects, one message per event, and compared
 * as an exact string.
 */
package com.melleTo.Agents;

import static org.junit.Assert.assertEquals;

import com.melleTo.DataTJManager;

import example.ExampleActivity;
import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerAgentTest {
	private ActivityController<ExampleActivity> host;
	private AppsFlyerAgent agent;

	@Before
	public void startHost() throws Exception {
		Host.newPayManager();
		host = Robolectric.buildActivity(ExampleActivity.class).setup();
		agent = host.get().statsAgent;
	}

	/** What the attribution service received, one entry an event, from the log. */
	private static List<String> received() {
		// Messages are kept in log order across the whole test, so indexes count from the first
		// message logged under the tag.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing was logged.
	 */
	private static String lastEvent() {
		List<String> messages = received();
		return messages.get(messages.size() - 1);
	}

	@Test
	public void initTakesDevKeyFromManifestAndLifecycleIsTracked() {
		// Pause, stop and destroy make the later lifecycle hooks log once each; messages 0 and 1
		// are not checked.
		host.pause().stop().destroy();
		List<String> messages = received();
		// init and startTracking must carry the same dev key, and each lifecycle hook appears as
		// an activity event with a count of 1.
		assertEquals("init devKey=exampleDevKey123", messages.get(2));
		assertEquals("startTracking devKey=exampleDevKey123 app=com.norneVio.FBAD", messages.get(3));
		assertEquals("trackEvent activity {onCreate=1}", messages.get(4));
		assertEquals("trackEvent activity {onResume=1}", messages.get(5));
		assertEquals("trackEvent activity {onPause=1}", messages.get(6));
		assertEquals("trackEvent activity {onDestroy=1}", messages.get(7));
	}

	@Test
	public void economyLevelAndCustomEventsCarryTheirValues() {
		agent.trackPayCoin(6.0, 60, 1);
		// Attribute keys print in sorted order, every economy event carries af_currency=RMB, and
		// numbers passed as doubles appear with a decimal, for example coin 60 as 60.0.
		assertEquals("trackEvent af_pay_coin {af_coin=60.0, af_currency=RMB, af_money=6.0, af_paytype=1}", lastEvent());
		agent.trackPayProps(12.0, "sword", 2, 6.0, 1);
		assertEquals("trackEvent af_pay_props {af_currency=RMB, af_item=sword, af_money=12.0, af_number=2, af_paytype=1, af_price=6.0}", lastEvent());
		agent.trackBuy("potion", 3, 10);
		assertEquals("trackEvent af_buy {af_currency=RMB, af_item=potion, af_number=3, af_price=10.0}", lastEvent());
		agent.trackUse("potion", 1, 10);
		assertEquals("trackEvent af_use {af_currency=RMB, af_item=potion, af_number=1, af_price=10.0}", lastEvent());
		agent.trackBonusCoin(100, 2);
		assertEquals("trackEvent af_bonus_coin {af_coin=100.0, af_currency=RMB, af_trigger=2}", lastEvent());
		agent.trackBonusProps("shield", 1, 50, 3);
		assertEquals("trackEvent af_bonus_props {af_currency=RMB, af_item=shield, af_number=1, af_price=50.0, af_trigger=3}", lastEvent());
		agent.trackLevelAchieved("1-1", "350");
		assertEquals("trackEvent af_level_achieved {af_level=1-1, af_score=350, af_success=true}", lastEvent());
		// A failed level uses the same af_level_achieved event and differs only in
		// af_success=false.
		agent.trackLevelFailed("1-2", "120");
		assertEquals("trackEvent af_level_achieved {af_level=1-2, af_score=120, af_success=false}", lastEvent());

		// Custom events pass through by name. The label overload adds label=, and the numbered
		// overload adds duration= next to the given attributes.
		agent.trackEvent(DataTJManager.getInstance().getContext(), "open_shop");
		assertEquals("trackEvent open_shop {}", lastEvent());
		agent.trackEvent(DataTJManager.getInstance().getContext(), "open_shop", "from_menu");
		assertEquals("trackEvent open_shop {label=from_menu}", lastEvent());
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("tab", "gems");
		agent.trackEvent(DataTJManager.getInstance().getContext(), "open_shop", attributes);
		assertEquals("trackEvent open_shop {tab=gems}", lastEvent());
		agent.trackEvent(DataTJManager.getInstance().getContext(), "open_shop", attributes, 42);
		assertEquals("trackEvent open_shop {duration=42, tab=gems}", lastEvent());
	}

	@Test
	public void emptyOrNullScoreCountsAsZero() {
		// A blank or null score must be sent as 0 rather than dropped.
		agent.trackLevelAchieved("2-1", "");
		assertEquals("trackEvent af_level_achieved {af_level=2-1, af_score=0, af_success=true}", lastEvent());
		agent.trackLevelFailed("2-2", null);
		assertEquals("trackEvent af_level_achieved {af_level=2-2, af_score=0, af_success=false}", lastEvent());
	}
}
