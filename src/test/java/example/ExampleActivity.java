/*
 * Starts the stats, pay and ad agents in onCreate and forwards lifecycle calls and activity
 * results to them. DataTJManager is initialized before the AppsFlyer agent. Each ad agent gets
 * init and then loadAdSource with an empty ADSourceParam. onDestroy and onActivityResult reach
 * payment through the PayManager singleton rather than the payAgent field.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanreLio.PayAgents.GooglePlayAgent;
import com.lanreLio.PayManager;
import com.melleTo.Agents.AppsFlyerAgent;
import com.melleTo.DataTJManager;
import com.norneVio.ADAgents.AppLovinAgent;
import com.norneVio.ADAgents.FBADAgent;
import com.norneVio.ADAgents.FBADNativeAgent;
import com.norneVio.ADAgents.GoogleAgent;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

/**
 * The game's Activity, the host of the SDK: it starts the stats, pay and ad agents and hands them its
 * lifecycle and activity results. The ad agents are then found through ADManager by name.
 */
public class ExampleActivity extends Activity {
	/**
	 * ExampleRun calls trackBuy and trackLevelAchieved directly on this field.
	 */
	public AppsFlyerAgent statsAgent;
	/**
	 * ExampleRun calls pay directly on this field.
	 */
	public GooglePlayAgent payAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataTJManager.getInstance().init(this);
		statsAgent = new AppsFlyerAgent();
		statsAgent.init(this);
		statsAgent.onCreate(this);

		payAgent = new GooglePlayAgent();
		payAgent.init(this);

		// Each agent is initialized with this activity before its ad source is loaded; tests later
		// fetch these agents from ADManager by name.
		BaseADAgent[] adAgents = { new AppLovinAgent(), new FBADAgent(), new FBADNativeAgent(), new GoogleAgent() };
		for (BaseADAgent agent : adAgents) {
			agent.init(this);
			agent.loadAdSource(new ADSourceParam());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		statsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The stats agent is told before the superclass pause, the reverse of the order in
		// onResume.
		statsAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PayManager.getInstance().onDestroy(this);
		statsAgent.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwarding is how the purchase screen's result reaches the pay flow, as ExampleRun
		// triggers with callOnActivityResult.
		PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
