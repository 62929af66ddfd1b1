/*
 * Shows either one game page or a list of offers, inside a FrameLayout built in code. With a
 * "notification_url_link" extra only the game page is added and the list is never created.
 * Otherwise an HTTP request fills the list with parsed missions, or with one placeholder row when
 * nothing comes back. Playing a mission stacks a GameWeb, given the static listener and campaign,
 * over the hidden list; returning removes it and refreshes the list.
 */
package pm.tap.sdk.libraries.offerswall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.Screen;
import pm.tap.sdk.libraries.campaign.Campaign;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import pm.tap.sdk.libraries.parse.HttpRequest;

/**
 * The offers wall, loaded from the Tap server. Started with "notification_url_link" it only plays
 * that game.
 */
public class OfferWallActivity extends Activity implements IGameWeb {

	public static IEventDelegate listener;
	public static Campaign campaign;

	private static final String OFFERS_API = "http://tap.example/offers.json?os=android";

	// Ids of the rows shown instead of offers
	private static final int NO_OFFERS = -1;
	private static final int NO_CONNECTION = -2;

	private FrameLayout root;
	private ListView offersList;
	private MissionsAdapterFlatDesign adapter;
	private ParseOffersJson parser;
	private GameWeb gameWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Build.fullScreen(this);

		root = new FrameLayout(this);
		setContentView(root);

		String gameUrl = getIntent().getStringExtra("notification_url_link");
		if (gameUrl != null) {
			play(null, gameUrl);
			return;
		}

		offersList = new ListView(this);
		root.addView(offersList);

		// Each row is the full screen width and 15% of its height; a screen 1920 px tall gives
		// rows 288 px high.
		adapter = new MissionsAdapterFlatDesign(this, new ArrayList<Mission>(), Screen.width(this), (int) (Screen.height(this) * 0.15));
		adapter.setProperties(getIntent().getStringExtra("money_name"), getIntent().getFloatExtra("score_scale", 1));
		offersList.setAdapter(adapter);
		offersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mission mission = (Mission) adapter.getItem(position);
				// Placeholder rows have negative ids, so tapping them does nothing.
				if (mission != null && mission.getId() >= 0) {
					play(mission, mission.getLink());
				}
			}
		});

		parser = new ParseOffersJson(this);
		new HttpRequest(new HttpRequest.IRequest() {
			@Override
			public void onRequestComplete(String result) {
				List<Mission> missions = new ArrayList<Mission>();
				try {
					parser.setJson(result);
					missions = parser.parse();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure leaves the list empty, which shows the no offers row; only a
				// failed request shows the no connection row.
				showOffers(missions, NO_OFFERS);
			}

			@Override
			public void onError(Exception e) {
				showOffers(new ArrayList<Mission>(), NO_CONNECTION);
			}
		}).execute(OFFERS_API);
	}

	private void showOffers(List<Mission> missions, int emptyId) {
		// The copy keeps the placeholder row out of the caller's list, such as the parser's own
		// list.
		List<Mission> rows = new ArrayList<Mission>(missions);
		if (rows.isEmpty()) {
			rows.add(new Mission(emptyId, null, null, null, false, null, 0));
		}
		adapter.updateList(rows);
		adapter.notifyDataSetChanged();
	}

	private void play(Mission mission, String gameUrl) {
		gameWeb = new GameWeb(this, listener, this, campaign, mission, gameUrl);
		root.addView(gameWeb.getContainer());
		if (offersList != null) {
			offersList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdRequested() {
		startActivity(new Intent(this, OfferActivity.class));
	}

	/**
	 * Back from a game: the wall comes back without the offers completed meanwhile. A game that
	 * was opened on its own closes the activity.
	 */
	@Override
	public void onBackButtonPressed() {
		if (offersList == null) {
			finish();
			return;
		}
		// The container comes off the view tree before GameWeb is destroyed, and gameWeb is
		// cleared so that onBackPressed goes back to leaving the activity.
		root.removeView(gameWeb.getContainer());
		gameWeb.onDestroy();
		gameWeb = null;
		offersList.setVisibility(View.VISIBLE);
		parser.filterList();
		showOffers(parser.getList(), NO_OFFERS);
	}

	@Override
	public void onBackPressed() {
		// While a game is open, back does the same as the game page's own back button.
		if (gameWeb != null) {
			onBackButtonPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle calls reach the game page only while one is open.
		if (gameWeb != null) gameWeb.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameWeb != null) gameWeb.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameWeb != null) gameWeb.onDestroy();
	}
}
