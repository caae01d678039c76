/*
 * Checks under Robolectric that the AppLovin agent, started by ExampleActivity, initializes its
 * SDK, loads and shows an interstitial and a rewarded video, and rejects an empty zone. Each test
 * starts from a fresh PayManager and a newly set-up activity. It then reads results from the
 * ADParam status fields and from the ADManager log lines that Host.reported counts.
 */
package com.norneVio.ADAgents;

import static example.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;

import example.ExampleActivity;
import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAgentTest {
	private BaseADAgent agent;

	@Before
	public void startHost() throws Exception {
		Host.newPayManager();
		Robolectric.buildActivity(ExampleActivity.class).setup();
		// The activity's onCreate creates and initializes the ad agents, so the lookup by name
		// comes after setup.
		agent = ADManager.getInstance().getAgent(AppLovinAgent.AGENTNAME);
		// Runs the main-looper tasks posted during setup before the first assertion reads the log.
		idle();
	}

	@Test
	public void startsSdkThenLoadsAndOpensInterstitialOnceAndRewardedVideo() {
		assertTrue(ShadowLog.getLogsForTag("AppLovinAgent").get(0).msg.contains("Init success"));

		ADParam plaque = new ADParam(1, "zone_plaque");
		Host.assertLoadsThenShowsAndCloses(plaque, () -> agent.loadIntersitial(plaque), () -> agent.openIntersitial(plaque));
		// A second open of the same interstitial must not show it again: the count of "type=1
		// result=1" lines for id 1 stays at one.
		agent.openIntersitial(plaque);
		idle();
		assertEquals(1, Host.reported(plaque, "type=1 result=1"));

		ADParam video = new ADParam(2, "zone_video");
		Host.assertLoadsThenShowsAndCloses(video, () -> agent.loadVideo(video), () -> agent.openVideo(video));
		// Opening the video again without a new load fails at once, with no idle needed before the
		// result is read.
		agent.openVideo(video);
		assertEquals(ADParam.OPEN_RESULT_FAIL, video.getOpenResult());
	}

	@Test
	public void emptyZoneFailsToLoadAndOpensNothing() {
		// An empty zone makes the load fail. The later open then leaves the open result at
		// OPEN_RESULT_NONE rather than FAIL, and nothing is reported.
		ADParam plaque = new ADParam(3, "");
		agent.loadIntersitial(plaque);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		agent.openIntersitial(plaque);
		idle();
		assertEquals(ADParam.OPEN_RESULT_NONE, plaque.getOpenResult());
		assertEquals(0, Host.reported(plaque, "type=1 result=1"));

		ADParam video = new ADParam(4, "");
		agent.loadVideo(video);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());
		agent.openVideo(video);
		idle();
		assertEquals(ADParam.OPEN_RESULT_NONE, video.getOpenResult());
	}
}
