package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingStandIn;
import com.lanreLio.PayManager;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the device and the test runner do around the host: the Play store and its billing service,
 * a fresh PayManager for each test, and waiting for callbacks on the main looper.
 */
public final class Host {
	private Host() {
	}

	/** Installs com.android.vending and answers billing binds with the given stand-in. */
	public static void installPlayStore(PlayBillingStandIn billing) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), billing);
	}

	/** PayManager lives as long as the process; each test starts with a new one. */
	public static void newPayManager() throws Exception {
		Field instance = PayManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A condition for waitFor: a log line of the tag starts with the text. */
	public static Callable<Boolean> logged(final String tag, final String start) {
		return () -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.startsWith(start)) {
					return true;
				}
			}
			return false;
		};
	}

	/** How many ADManager stats lines for the param hold the text, such as "type=1 result=1". */
	public static int reported(ADParam param, String what) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
			if (item.msg.contains("id=" + param.getId() + " ") && item.msg.contains(what)) {
				count++;
			}
		}
		return count;
	}

	/** Loads a full-screen ad, then opens it, and checks that it loaded, was shown and was closed. */
	public static void assertLoadsThenShowsAndCloses(ADParam param, Runnable load, Runnable open) {
		load.run();
		idle();
		assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
		open.run();
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, param.getOpenResult());
		assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
	}

	/**
	 * Opens a banner twice, checks that it shows, is replaced by one new one every 30 s, and is gone for good
	 * after closeBanner.
	 */
	public static void assertBannerOpensAgainUntilClosed(Activity activity, BaseADAgent agent, ADParam banner, Class<? extends View> bannerType) {
		View decor = activity.getWindow().getDecorView();
		agent.loadBanner(banner);
		agent.openBanner(banner);
		agent.openBanner(banner);
		idle();
		assertEquals(ADParam.OPEN_RESULT_SUCCESS, banner.getOpenResult());
		List<? extends View> shown = findViews(decor, bannerType);
		assertEquals(1, shown.size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		List<? extends View> reopened = findViews(decor, bannerType);
		assertEquals(1, reopened.size());
		assertNotSame(shown.get(0), reopened.get(0));
		assertEquals(3, reported(banner, "type=0 result=1"));

		agent.closeBanner(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(findViews(decor, bannerType).isEmpty());
	}

	/** Runs the main looper until the condition holds, for callbacks that background threads post; at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Every view of the given class under root. */
	public static <T extends View> List<T> findViews(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(findViews(group.getChildAt(i), type));
			}
		}
		return found;
	}
}
