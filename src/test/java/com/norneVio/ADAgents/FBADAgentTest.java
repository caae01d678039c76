package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

import java.time.Duration;
import java.util.List;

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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<AdView> banners() {
		return Host.findViews(activity.getWindow().getDecorView(), AdView.class);
	}

	@Test
	public void interstitialAndRewardedVideoLoadOpenAndClose() {
		ADParam plaque = new ADParam(1, "fb_plaque");
		agent.loadIntersitial(plaque);
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
		agent.openIntersitial(plaque);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, plaque.getOpenResult());
		assertEquals(ADParam.STATUS_CLOSED, plaque.getStatus());
		agent.closeIntersitial(plaque);

		ADParam video = new ADParam(2, "fb_video");
		agent.loadVideo(video);
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, video.getStatus());
		agent.openVideo(video);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, video.getOpenResult());
		assertEquals(ADParam.STATUS_CLOSED, video.getStatus());
		agent.closeVideo(video);
	}

	@Test
	public void bannerOpensAgainEvery30SecondsUntilClosed() {
		ADParam banner = new ADParam(3, "fb_banner");
		agent.loadBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, banner.getOpenResult());
		assertEquals(1, banners().size());
		AdView first = banners().get(0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, banners().size());
		assertNotSame(first, banners().get(0));

		agent.closeBanner(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(banners().isEmpty());
	}

	@Test
	public void emptyCodeFailsToLoadAndOpenWithoutLoadFails() {
		ADParam plaque = new ADParam(4, "");
		agent.loadIntersitial(plaque);
		ADParam video = new ADParam(5, "");
		agent.loadVideo(video);
		ADParam banner = new ADParam(6, "");
		agent.loadBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());
		assertEquals(ADParam.STATUS_LOAD_FAIL, banner.getStatus());
		assertTrue(banners().isEmpty());

		ADParam neverLoaded = new ADParam(7, "fb_plaque");
		agent.openIntersitial(neverLoaded);
		assertEquals(ADParam.OPEN_RESULT_FAIL, neverLoaded.getOpenResult());
		ADParam neverLoadedVideo = new ADParam(8, "fb_video");
		agent.openVideo(neverLoadedVideo);
		assertEquals(ADParam.OPEN_RESULT_FAIL, neverLoadedVideo.getOpenResult());
	}
}
