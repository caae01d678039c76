/*
 * Checks the Facebook native agent, which is found under the name facebooknative. A native
 * interstitial is shown in a Dialog and hidden by its close button, and a native banner is laid
 * out from defaults or from x, y, width and height values. The tests also cover the 30-second
 * banner refresh and failures on an empty code. Banners are found by searching the activity's
 * decor view for NativeAdLayout views. The openBanner helper loads, opens, idles and asserts a
 * single banner before handing back its layout params.
 */
package com.norneVio.ADAgents;

import static example.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;
import com.norneVio.FBAD.R;

import example.ExampleActivity;
import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBADNativeAgentTest {
	private Activity activity;
	private BaseADAgent agent;

	@Before
	public void startHost() throws Exception {
		Host.newPayManager();
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		agent = ADManager.getInstance().getAgent("facebooknative");
	}

	/**
	 * Searches the whole window on every call, so a later call also sees views added or removed
	 * since the last one.
	 */
	private List<NativeAdLayout> banners() {
		return Host.findViews(activity.getWindow().getDecorView(), NativeAdLayout.class);
	}

	/**
	 * Asserts that exactly one banner is shown, so it must run while no other banner is open. The
	 * cast holds only if the banner's parent is a FrameLayout.
	 */
	private FrameLayout.LayoutParams openBanner(ADParam banner) {
		agent.loadBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, banner.getOpenResult());
		assertEquals(1, banners().size());
		return (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
	}

	@Test
	public void nativeInterstitialShowsInDialogAndCloseButtonHidesIt() {
		// The Audience Network SDK must have written to its log tag during activity setup.
		assertFalse(ShadowLog.getLogsForTag("AudienceNetworkAds").isEmpty());
		ADParam plaque = new ADParam(1, "fb_native_plaque");
		agent.loadIntersitial(plaque);
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());

		agent.openIntersitial(plaque);
		// No idle runs here, so the dialog is already showing when openIntersitial returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, plaque.getOpenResult());
		NativeAdLayout shown = Host.findViews(dialog.getWindow().getDecorView(), NativeAdLayout.class).get(0);
		// The test expects the native ad's title text to equal the placement code.
		assertEquals("fb_native_plaque", ((TextView) shown.findViewById(R.id.tv_tittle)).getText().toString());

		// Clicking the close view hides the dialog and sets STATUS_CLOSED synchronously.
		shown.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ADParam.STATUS_CLOSED, plaque.getStatus());

		// Once the ad is closed, the same param cannot be opened again without a new load.
		agent.openIntersitial(plaque);
		assertEquals(ADParam.OPEN_RESULT_FAIL, plaque.getOpenResult());
	}

	@Test
	public void nativeBannerWithoutValuesSitsBottomCentreAndCountsClicks() {
		ADParam banner = new ADParam(2, "fb_native_banner");
		FrameLayout.LayoutParams params = openBanner(banner);
		// With no values set, the banner spans the display's width at the bottom centre.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
		// Height is 50 dp converted to pixels and rounded. At density 1.0 that gives (int)(50 +
		// 0.5) = 50; at density 1.5 it gives (int)(75 + 0.5) = 75.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f), params.height);
		// One click on the call-to-action adds one click to the param, and id 2 then has exactly
		// one "type=2 result=1" and one "type=1 result=1" line.
		banners().get(0).findViewById(R.id.native_banner_call_to_action).performClick();
		assertEquals(1, banner.getClickCount());
		assertEquals(1, Host.reported(banner, "type=2 result=1"));
		assertEquals(1, Host.reported(banner, "type=1 result=1"));
	}

	@Test
	public void nativeBannerOpensAgainEvery30SecondsUntilClosed() {
		Host.assertBannerOpensAgainUntilClosed(activity, agent, new ADParam(6, "fb_native_banner"), NativeAdLayout.class);
	}

	@Test
	public void nativeBannerTakesPlaceAndSizeFromValues() {
		ADParam banner = new ADParam(3, "fb_native_banner");
		// Values are strings, and they are read as pixel numbers: x and y become the left and top
		// margins with no density scaling.
		banner.setValue("x", "10");
		banner.setValue("y", "20");
		banner.setValue("width", "300");
		banner.setValue("height", "60");
		FrameLayout.LayoutParams params = openBanner(banner);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(60, params.height);
		// When a position is given, no gravity is set.
		assertEquals(FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, params.gravity);
	}

	@Test
	public void emptyCodeFailsToLoad() {
		ADParam plaque = new ADParam(4, "");
		agent.loadIntersitial(plaque);
		ADParam banner = new ADParam(5, "");
		agent.loadBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.STATUS_LOAD_FAIL, plaque.getStatus());
		// For the banner the failure shows in the open result, and no view is added to the window.
		assertEquals(ADParam.OPEN_RESULT_FAIL, banner.getOpenResult());
		assertTrue(banners().isEmpty());
	}
}
