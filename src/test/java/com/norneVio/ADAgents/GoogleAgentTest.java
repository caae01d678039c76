/*
 * Checks the AdMob agent: its init logs under MobileAds, and interstitial and rewarded video go
 * through load, show and close. The PublisherAdView banner reshows every 30 seconds until closed,
 * and empty ad unit codes fail to load. Setup resets PayManager and builds ExampleActivity, so the
 * agent that ADManager returns is already initialized.
 */
package com.norneVio.ADAgents;

import static example.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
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
public class GoogleAgentTest {
	private Activity activity;
	private BaseADAgent agent;

	@Before
	public void startHost() throws Exception {
		Host.newPayManager();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		agent = ADManager.getInstance().getAgent(GoogleAgent.AGENTNAME);
	}

	@Test
	public void interstitialAndRewardedVideoLoadAndOpen() {
		// MobileAds must have logged during activity setup.
		assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
		ADParam plaque = new ADParam(1, "admob_plaque");
		Host.assertLoadsThenShowsAndCloses(plaque, () -> agent.loadIntersitial(plaque), () -> agent.openIntersitial(plaque));
		ADParam video = new ADParam(2, "admob_video");
		Host.assertLoadsThenShowsAndCloses(video, () -> agent.loadVideo(video), () -> agent.openVideo(video));
	}

	@Test
	public void bannerOpensAgainEvery30SecondsUntilClosed() {
		Host.assertBannerOpensAgainUntilClosed(activity, agent, new ADParam(3, "admob_banner"), PublisherAdView.class);
	}

	@Test
	public void emptyCodeFailsToLoadAndOpenBeforeLoadFails() {
		ADParam plaque = new ADParam(4, "");
		agent.loadIntersitial(plaque);
		ADParam video = new ADParam(5, "");
		agent.loadVideo(video);
		// One idle delivers both load failures.
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());

		// Opening a param whose load failed gives OPEN_RESULT_FAIL at once, with no idle.
		agent.openIntersitial(plaque);
		assertEquals(ADParam.OPEN_RESULT_FAIL, plaque.getOpenResult());
		agent.openVideo(video);
		assertEquals(ADParam.OPEN_RESULT_FAIL, video.getOpenResult());
	}
}
