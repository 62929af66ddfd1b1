package pm.tap.sdk.libraries.offerswall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pm.tap.sdk.libraries.Screen;
import pm.tap.sdk.libraries.campaign.Ad;
import pm.tap.sdk.libraries.campaign.Campaign;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;

public class GameWeb extends WebChromeClient {

	public static final String TAG = "tapSdkGameWeb";

	private WebView web;
	private WebSettings webSettings;

	private FrameLayout container;

	private IEventDelegate listener;
	private IGameWeb gameListener;

	private Mission mission;
	private String gameUrl;
	private Ad ad;

	/**
	 * Set false when progress first reaches 100 and never reset. It gates both the fallback
	 * rebuilds and the one-time back button setup.
	 */
	private boolean isLoading = true;
	/**
	 * Cleared only by onDestroy. It stops fallback reposts, progress handling and offer callbacks.
	 */
	private boolean shown = true;
	private boolean firstRun = true;

    private Activity ctx;

	/**
	 * Static, so the arrow is decoded at most once per process and shared by every GameWeb. The
	 * source string is then dropped.
	 */
	private static Bitmap openArrow = null;
	private static String openArrowBase64 = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAzCAMAAADivasmAAAAUVBMVEX///////0AAAD////////////////+6tT////8ypT7tnT7w4r6uX35oU394sT4kCL/8gD+3AX/9wD//QD2hRL4lAP/6gH3jQr2ggT6qQX90Ap8jU71AAAAEHRSTlMzNgAvJBkQVx9lh3KavGffnWBxLAAAAVdJREFUSMe9luuSgyAMRskm3Gy71AuKvv+DrjvUgtuGysy257dnMOSDIORrlFJfGQKOgCQzBUG85teSrMJbqFiFlySv8A6r8I7aKUgF8OYIlSmE9sQDFL8DSgppFyaW4BrC269tCoHzy9iyzMGSiMtsivwObd+x9Fd/oa2apIz9laXr5lWJTqa03THFZKscVCivpcDo7wrmO9byzINNSurLUMBZwr8KGNQFgITIlQipAkY8KkCoLQ8YFM9qmVhiLZU7FtKOpb4sxb5MqS/1GcP6jGF9xvDoeWEyNvI82TFhrBs8yzScUl/yG6ZhOQHh/2SMdAE0DwoQXCrPCwk3FTK2+KCrM+Y/nDFTnzF1MGPdvRaxKaQH344c1zVjzf7mXyHrQilj5/18iQ40Z5ZGr0Y+xSJoJIuhNCurJ/L75n4y3vWGSYJZjagcfJDJVdgUQ6YMSbl/9f0AoIJPZoD8mAIAAAAASUVORK5CYII=";

	/**
	 * Delay in milliseconds between fallback checks.
	 */
	private final int TIME_OUT = 10000;
	private Handler fallBackHandler;

    private int screenWidth;
    private int screenHeight;

	@SuppressLint("SetJavaScriptEnabled")
	public GameWeb(final Activity ctx, final IEventDelegate listener, IGameWeb gameListener, Campaign campaign, Mission mission, String gameUrl) {

		Log.i(TAG, "GameWeb constructor");

		this.ctx = ctx;

		this.listener = listener;

		this.mission = mission;
		this.gameListener = gameListener;

		// recreates the web view while the page keeps loading
		fallBackHandler = new Handler();
		fallBackHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The condition is checked on the handler's thread. The WebView work itself is
				// posted to the UI thread.
				boolean webNull = web == null;

				Log.i(TAG, "FallBack isLoading: " + isLoading + ", isShown: " + shown + ", webIsNull: " + webNull);
				if(isLoading && shown && !webNull) {

					Log.i(TAG, "FallBack entry :(");
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								web.resumeTimers();

								// The first check only resumes timers and clears firstRun. If
								// loading is still incomplete at 10 s, timers are resumed; if
								// still incomplete at 20 s, a fresh WebView replaces the old one.
								if(!firstRun)
									createNewWeb();
								else
									firstRun = false;
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					try {
						// Reposting this same runnable keeps the checks going every TIME_OUT. The
						// chain ends at the first check where loading is done, the view is
						// destroyed or web is null.
						fallBackHandler.postDelayed(this, TIME_OUT);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, TIME_OUT);

		this.gameUrl = gameUrl;

        screenWidth = Screen.width(ctx);
        screenHeight = Screen.height(ctx);

		container = new FrameLayout(ctx);
        container.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

		// Decoding happens only while no arrow bitmap exists yet.
		if(openArrow == null) {
			byte[] decodedByte = Base64.decode(openArrowBase64, Base64.DEFAULT);
			openArrow = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
			openArrowBase64 = null;
		}

		createNewWeb();

	}

	private void createNewWeb() {

		Log.i(TAG, "GameWeb createNewWeb");

		// A fallback recreation replaces the page that is still loading.
		if(web != null) {
			container.removeView(web);
			shutdownWebview();
		}

		// Settings, the JavaScript interface and the WebViewClient are all applied before loadUrl,
		// so the first page load already sees them.
		web = new WebView(ctx);

		webSettings = web.getSettings();

		setWebDefaultSettings();

		// The parameter is appended with "&", so gameUrl is expected to already carry a query
		// string.
		web.loadUrl(gameUrl + "&cacheBraker=" + false);

		// Registering this instance routes progress events to onProgressChanged, which drives the
		// back button setup.
		web.setWebChromeClient(this);

		container.addView(web);

	}

	public View getContainer() {
		return container;
	}

	private void setWebDefaultSettings() {

		Log.i(TAG, "GameWeb setWebDefaultSettings");

		// Needed because onPause calls pauseTimers, which pauses JavaScript timers for every
		// WebView in the process.
		web.resumeTimers();

		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(false);
		webSettings.setAppCacheEnabled(false);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setScrollbarFadingEnabled(true);

		webSettings.setSupportZoom(false);

		webSettings.setBuiltInZoomControls(false);

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setUseWideViewPort(true);

		// Together with the disabled app cache, each load is fetched from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Exposes only WebAppInterface's @JavascriptInterface methods, showAd and offerComplete,
		// to page scripts under this name.
		web.addJavascriptInterface(new WebAppInterface(ctx), "SuperMegaHOPY");

		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A landscape flag in the game URL sets window.xorientation to 90 here at page
				// start, and again when progress reaches 100.
				if(gameUrl.contains("_orientation_=land")) {
					view.loadUrl("javascript:window.xorientation=90;");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(web, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the navigation. The interstitial URL becomes an ad
				// request on the UI thread, and URLs containing "play/?g=" go to the default
				// handling, which lets the WebView load them. Every other URL is blocked and only
				// logged.
				if(url.compareTo("api://showInterstitial") == 0) {

					try {
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									gameListener.onAdRequested();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
				else if(url.contains("play/?g=")) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				else {

					Log.i(TAG, "Not our url: " + url);

					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i(TAG, "error code:" + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	protected void onPause() {

		Log.i(TAG, "GameWeb onPause");

		try {

			web.onPause();
			// pauseTimers affects all WebViews in the process and must be paired with onResume or
			// resumeTimers.
			web.pauseTimers();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onResume() {

		Log.i(TAG, "GameWeb onResume");

		try {

			web.onResume();
			web.resumeTimers();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onDestroy() {

		Log.i(TAG, "GameWeb onDestroy");

		try {

			// Cleared before the WebView is destroyed, so a pending fallback check sees shown
			// false and neither rebuilds nor reposts.
			shown = false;

			shutdownWebview();

			if(ad != null)
				ad.destroy();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void shutdownWebview() {

		Log.i(TAG, "shutdownWebview");

		// web is nulled only when destroy succeeds. The view is not removed from the container
		// here; createNewWeb does that before calling this.
		if(web != null) {

			try {
				web.destroy();
				web = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onProgressChanged(WebView view, int progress) {

		Log.i(TAG, "Progress: " + progress + ", isLoading: " + isLoading + ", isShown: " + shown);

		if(isLoading && shown) {

			int index = 0;
			if(progress > 0)
				index = progress / 5;

			// Runs at most once per instance, because isLoading is never set true again, even
			// after a fallback rebuild.
			if(progress >= 100) {

				isLoading = false;

				try {

					ImageView backButton = new ImageView(ctx);
					if(openArrow != null) {

                        backButton.setImageBitmap(openArrow);
                        backButton.setScaleType(ImageView.ScaleType.FIT_XY);

                        FrameLayout.LayoutParams backButtonParams;
                        // Screen size is taken once, in the constructor. Portrait uses 8% of width
                        // by 5.5% of height, so a 1080x1920 screen gives an 86x105 px arrow with a
                        // 38 px top margin. Landscape uses 4.5% by 9%.
                        if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            backButtonParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.08), (int)(screenHeight * 0.055));
                        else
                            backButtonParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.045), (int)(screenHeight * 0.09));
                        backButtonParams.setMargins(0, (int) (screenHeight * 0.02), 0, 0);
                        backButton.setLayoutParams(backButtonParams);

                        container.addView(backButton);

                        // Without a gameListener the arrow is still shown but does nothing when
                        // tapped.
                        if(gameListener != null) {
                            backButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        gameListener.onBackButtonPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
					}

					if(gameUrl.contains("_orientation_=land")) {
						view.loadUrl("javascript:window.xorientation=90;");
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// Runs on every progress callback, whatever the loading or shown state.
		view.loadUrl("javascript:window.interstitial=1");

	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * Methods called from page JavaScript do not run on the UI thread. showAd therefore posts to
	 * the UI thread, while offerComplete runs on the calling thread.
	 */
	public class WebAppInterface {

		Activity ctx;

		WebAppInterface(Activity c) {
			ctx = c;
		}

		@JavascriptInterface
		public void showAd() {

			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Log.i(TAG, "GameWeb showAd, javaScriptInterface");

					try {
						gameListener.onAdRequested();
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

		@JavascriptInterface
		public void offerComplete() {

			Log.i(TAG, "GameWeb offerComplete, javaScriptInterface");

			// Without a mission the reward defaults to 50 points. With a mission its points are
			// used, and it is marked completed whether or not the view is still shown.
			int points = 50;
			if(mission != null) {
				points = mission.getPoints();
				new MissionsManagement(ctx).setCompleted(mission.getId(), true);
			}
			if(listener != null) {
                // The listener is told of the completion only while the view is still shown.
                if(shown) {
                    listener.onOfferComplete(points);
                }
            }

		}

	}

}
