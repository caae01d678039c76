/*
 * Checks the Facebook ad agent: interstitial and rewarded video go through load, show and close,
 * and the banner reshows on a 30-second cycle until closed. Empty codes and ads that were never
 * loaded must fail. Setup resets PayManager and builds ExampleActivity, whose onCreate initializes
 * the agent that ADManager then returns by its AGENTNAME.
 */
package com.norneVio.ADAgents;

import static example.Host.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.ads.AdView;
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

@RunWith(RobolectricTestRunner.class)
public class FBADAgentTest {
	private Activity activity;
	private BaseADAgent agent;

	@Before
	public void startHost() throws Exception {
		Host.newPayManager();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		agent = ADManager.getInstance().getAgent(FBADAgent.AGENTNAME);
	}

	@Test
	public void interstitialAndRewardedVideoLoadOpenAndClose() {
		ADParam plaque = new ADParam(1, "fb_plaque");
		Host.assertLoadsThenShowsAndCloses(plaque, () -> agent.loadIntersitial(plaque), () -> agent.openIntersitial(plaque));
		ADParam video = new ADParam(2, "fb_video");
		Host.assertLoadsThenShowsAndCloses(video, () -> agent.loadVideo(video), () -> agent.openVideo(video));
		// Both ads have already reached STATUS_CLOSED, and nothing is asserted afterwards, so
		// these calls only need not to throw.
		agent.closeIntersitial(plaque);
		agent.closeVideo(video);
	}

	@Test
	public void bannerOpensAgainEvery30SecondsUntilClosed() {
		// AdView is the view class Host searches for under the decor view.
		Host.assertBannerOpensAgainUntilClosed(activity, agent, new ADParam(3, "fb_banner"), AdView.class);
	}

	@Test
	public void emptyCodeFailsToLoadAndOpenWithoutLoadFails() {
		ADParam plaque = new ADParam(4, "");
		agent.loadIntersitial(plaque);
		ADParam video = new ADParam(5, "");
		agent.loadVideo(video);
		ADParam banner = new ADParam(6, "");
		agent.loadBanner(banner);
		// All three loads and the banner open run before a single idle, so their failures are
		// checked together.
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, banner.getStatus());

		// The code is valid but the ad was never loaded: the open fails at once, with no looper
		// run before the assertion.
		ADParam neverLoaded = new ADParam(7, "fb_plaque");
		agent.openIntersitial(neverLoaded);
		assertEquals(ADParam.OPEN_RESULT_FAIL, neverLoaded.getOpenResult());
		ADParam neverLoadedVideo = new ADParam(8, "fb_video");
		agent.openVideo(neverLoadedVideo);
		assertEquals(ADParam.OPEN_RESULT_FAIL, neverLoadedVideo.getOpenResult());
	}
}
