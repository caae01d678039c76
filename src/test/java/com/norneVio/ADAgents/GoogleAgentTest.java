package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

import java.time.Duration;
import java.util.List;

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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<PublisherAdView> banners() {
		return Host.findViews(activity.getWindow().getDecorView(), PublisherAdView.class);
	}

	@Test
	public void interstitialAndRewardedVideoLoadAndOpen() {
		assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
		ADParam plaque = new ADParam(1, "admob_plaque");
		agent.loadIntersitial(plaque);
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
		agent.openIntersitial(plaque);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, plaque.getOpenResult());
		assertEquals(ADParam.STATUS_CLOSED, plaque.getStatus());

		ADParam video = new ADParam(2, "admob_video");
		agent.loadVideo(video);
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, video.getStatus());
		agent.openVideo(video);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, video.getOpenResult());
		assertEquals(ADParam.STATUS_CLOSED, video.getStatus());
	}

	@Test
	public void bannerOpensAgainEvery30SecondsUntilClosed() {
		ADParam banner = new ADParam(3, "admob_banner");
		agent.loadBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, banner.getOpenResult());
		PublisherAdView first = banners().get(0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, banners().size());
		assertNotSame(first, banners().get(0));

		agent.closeBanner(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(banners().isEmpty());
	}

	@Test
	public void emptyCodeFailsToLoadAndOpenBeforeLoadFails() {
		ADParam plaque = new ADParam(4, "");
		agent.loadIntersitial(plaque);
		ADParam video = new ADParam(5, "");
		agent.loadVideo(video);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());

		agent.openIntersitial(plaque);
		assertEquals(ADParam.OPEN_RESULT_FAIL, plaque.getOpenResult());
		agent.openVideo(video);
		assertEquals(ADParam.OPEN_RESULT_FAIL, video.getOpenResult());
	}
}
