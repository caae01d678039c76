/*
 * Drives one full session of ExampleActivity and prints each agent's outcome instead of asserting
 * it. Host installs the Play Store package and binds billing to PaidBilling, and the pay listener
 * stores its result in payResult. The activity is then set up, and each ad agent loads and opens
 * one ad in turn. The purchase is finished by hand: the buy intent sender is fired, and the
 * activity it started is fed back through onActivityResult. Stats calls and a pause, stop and
 * destroy end the run.
 */
package example;

import static example.Host.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * The example: the game's activity under Robolectric, with the device's part done here. Run it with
 * mvn -q test -Dtest=ExampleRun; it prints the log and each result as the agents computed it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * A one-element array lets the anonymous listener store a result that waitFor later reads; it
	 * stays null until onPayFinish runs.
	 */
	private final PayParams[] payResult = new PayParams[1];

	private static void print(String what, ADParam param) {
		System.out.println("RESULT " + what + ": id=" + param.getId() + " code=" + param.getCode() + " status=" + param.getStatus()
				+ " openResult=" + param.getOpenResult() + " clicks=" + param.getClickCount());
	}

	@Test
	public void run() throws Exception {
		// Sends Android log output to stdout, so the log lines appear among the RESULT lines.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// The device: Google Play installed, its billing service bound. The buy below is paid, so it uses
		// the test-only PaidBilling.
		Host.installPlayStore(new PaidBilling(app));
		// Set before the activity exists, so the listener is in place when the pay agent starts in
		// onCreate.
		PayManager.getInstance().setPayListener(new PayManager.PayListener() {
			@Override
			public void onPayFinish(PayParams params) {
				payResult[0] = params;
			}

			@Override
			public void restoreConsumed(HashMap<String, String> consumed) {
				System.out.println("RESULT restoreConsumed: " + consumed);
			}
		});
		ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity activity = host.get();
		// Runs tasks posted during onCreate before any ad call.
		idle();

		BaseADAgent appLovin = ADManager.getInstance().getAgent("AppLovin");
		ADParam plaque = new ADParam(1, "applovin_zone");
		appLovin.loadIntersitial(plaque);
		idle();
		appLovin.openIntersitial(plaque);
		idle();
		print("AppLovin interstitial", plaque);

		BaseADAgent facebook = ADManager.getInstance().getAgent("facebook");
		ADParam banner = new ADParam(2, "fb_banner_placement");
		facebook.loadBanner(banner);
		// Banner load and open run before a single idle, as in the banner tests.
		facebook.openBanner(banner);
		idle();
		print("Facebook banner", banner);
		// The banner tests show that a banner keeps being replaced every 30 s until closeBanner,
		// so it is closed right after printing.
		facebook.closeBanner(banner);

		BaseADAgent admob = ADManager.getInstance().getAgent("Admob");
		ADParam video = new ADParam(3, "admob_video_unit");
		admob.loadVideo(video);
		idle();
		admob.openVideo(video);
		idle();
		print("AdMob rewarded video", video);

		BaseADAgent facebookNative = ADManager.getInstance().getAgent("facebooknative");
		ADParam nativePlaque = new ADParam(4, "fb_native_placement");
		facebookNative.loadIntersitial(nativePlaque);
		idle();
		facebookNative.openIntersitial(nativePlaque);
		// Printed while the dialog still shows and again after closeIntersitial, so the two lines
		// show the status change.
		print("Facebook native interstitial (open)", nativePlaque);
		facebookNative.closeIntersitial(nativePlaque);
		print("Facebook native interstitial (closed)", nativePlaque);

		// The pay agent's setup and inventory query run in the background; wait for them.
		Host.waitFor(Host.logged("GooglePlayAgent", "Query inventory"));
		PayParams pay = new PayParams(activity, 1, 0);
		// With PaidBilling, getBuyIntent already records the sku as owned and puts the paid
		// response into the screen intent.
		activity.payAgent.pay(activity, pay);
		// Robolectric does not run the intent sender. The test takes the last request, sends it,
		// and hands the started activity's intent back as the result under the same request code.
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		screen.intentSender.sendIntent(app, 0, null, null, null);
		Intent screenResult = shadowOf(app).getNextStartedActivity();
		shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, screenResult);
		// The pay result reaches the listener through work posted back to the main looper, so the
		// looper is run until payResult is set, for at most 10 s.
		Host.waitFor(() -> payResult[0] != null);
		System.out.println("RESULT Google Play pay: item=" + pay.getItemId() + " payCode=" + pay.getPayCode() + " payName=" + pay.getPayName()
				+ " resultCode=" + pay.getResultCode() + " message=" + pay.getResultMessage());

		activity.statsAgent.trackBuy("sword", 1, 6.0);
		activity.statsAgent.trackLevelAchieved("1-1", "350");
		// Pause and destroy forward to the stats agent and PayManager, so those paths also run.
		host.pause().stop().destroy();
	}
}
