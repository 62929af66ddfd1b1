/*
 * Shows a game page in a supplied WebView, with a loading screen over it, and switches the game
 * page and the scroll container in and out of view. The constructor wires the back button and base
 * WebView settings, and setLoadingScreenElements finds the loading views. updateView then loads
 * the rewritten game link and installs clients that filter navigation and drive the progress bar
 * and animation. When loading reaches 100 those clients swap the loading views for the page. The
 * shown and isLoading flags are shared between updateView, the client callbacks and hideWebView,
 * and hideWebView and shutdownWebview undo the swap.
 */
package pm.tap.sdk.libraries.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.Screen;
import pm.tap.sdk.libraries.campaign.Ad;
import pm.tap.sdk.libraries.interfaces.IBuild;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import pm.tap.sdk.libraries.ui.LoadingAnimation;

public class WebController {
	public static final String TAG = "tapSdkWebController";
	
	private WebView web;
	private Activity ctx;
	private View pageFrame,backButton;
	private IEventDelegate listener;
	private IBuild buildListener;
	private boolean shown = false;
	/**
	 * setLoadingScreenElements must run before updateView, or updateView fails on null views.
	 */
	private ViewGroup container;
	private TextView loadingTextView;	
	private ProgressBar loadingProgressBar;
	private LinearLayout loadingScreen;
	private ImageView loadingScreenAnim;
	private boolean isLoading;	
	private WebSettings settings;
	private boolean alreadyUpdated = false;
	
	public WebController(Activity activity, IBuild buildListener,IEventDelegate listener, WebView webView, View pageFrame, View backButton) throws Exception{		
		Log.i(TAG, "WebController->Constructor");
		
		this.ctx =  activity;
        this.listener = listener;
        this.buildListener = buildListener;
        this.web = webView;
        this.pageFrame = pageFrame;
        this.backButton = backButton;
        
        settings =  webView.getSettings();
        
        // The back button only forwards to the build listener, and any exception it throws is
        // printed, not passed on.
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				try {
					buildListener.webGameButtonPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        
		setDefaultSettings();
	}
	
	private void setDefaultSettings(){
		Log.i(TAG, "WebController->setDefaultSettings");
		
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setScrollbarFadingEnabled(true);
		settings.setSupportZoom(false);	// Disable the zooming feature
		settings.setBuiltInZoomControls(false);
		
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Cached copies are used even when stale, and the network is used only when nothing is
		// cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// Keeps links loading inside the WebView until updateView replaces this client with one
		// that filters URLs.
		web.setWebViewClient(new WebViewClient());
	}

	public void setLoadingScreenElements(int loadingScreenId, int loadingScreenProgressbar, int loadingScreenTextId, int loadingScreenAnimId){		
		loadingScreen = (LinearLayout) ctx.findViewById(loadingScreenId);
		loadingProgressBar = (ProgressBar) ctx.findViewById(loadingScreenProgressbar);
		loadingTextView = (TextView) ctx.findViewById(loadingScreenTextId);
		loadingScreenAnim = (ImageView) ctx.findViewById(loadingScreenAnimId);
		loadingTextView.setText("Loading...");
	}
		
	public LinearLayout getLoadingScreenContainer(){
		Log.i(TAG, "WebController->getLoadingScreenContainer");
		
		return loadingScreen;
	}
	
	private void setOrientation(int orient){
		Log.i(TAG, "WebController->setOrientation: " + orient);
		
		try{
			ctx.setRequestedOrientation(orient);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isShown(){
		Log.i(TAG, "WebController->isShown: " + shown);
		
		return shown;
	}
	
	public void timers(boolean resume){
		Log.i(TAG, "WebController->timers: " + resume);
		
		try{
			if(resume)
				web.resumeTimers();
			else
				web.pauseTimers();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	public void updateView(final Game game, final Ad ad, ViewGroup scrollContainer){
		Log.i(TAG, "WebController->updateView");
		
		container = scrollContainer;		
		// Both flags gate onProgressChanged, so progress events that arrive after hideWebView
		// leave the loading views unchanged.
		shown = isLoading = true;
		
		// Resumes timers that hideWebView paused; WebView timers are process-wide, so this also
		// affects other WebViews.
		timers(true);
		
		// Every occurrence of the first fragment in the link is replaced before loading.
		String gameLink = game.getUrl().replace("m.hopy","tap.hopy");
		
		loadingScreen.setVisibility(View.VISIBLE);
		
		if (gameLink.contains("gameconversion=1")){
			try {
				listener.conversion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
       
        if (gameLink.contains("_orientation_=land"))
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		// Refreshes the shared SDKConfig screen size, which may have changed after the orientation
		// request above.
		SDKConfig.screenHeight = Screen.height(ctx);		
        SDKConfig.screenWidth = Screen.width(ctx);
        
        // The bar takes three quarters of the screen width, for example 1080 wide gives 810.
        loadingProgressBar.getLayoutParams().width = (int)(SDKConfig.screenWidth * 0.75);
        loadingProgressBar.getLayoutParams().height = 15;
		loadingScreenAnim.setImageBitmap(LoadingAnimation.getBitmapByIndex(0));
		loadingProgressBar.setProgress(0);
		
        web.setWebViewClient(new WebViewClient(){ 
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url){        		
        		// Only this exact URL loads the ad, and returning true keeps the WebView from
        		// navigating to it.
        		if(url.compareTo("api://showInterstitial")==0){
					try { ad.load(); } 
					catch (Exception e) { e.printStackTrace(); }        			
        			return true;
        		}
    			
    			// URLs containing this fragment go to default handling, and every other URL is
    			// swallowed.
    			if(url.contains("play/?g=")){
    				return super.shouldOverrideUrlLoading(view, url);
    			}else return true;
        	}
        	
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		Log.i(TAG, "WebController->updateView_webClient error code:" + errorCode);
        		super.onReceivedError(view, errorCode, description, failingUrl);
        	}

        	// Sizes the back button from the unrewritten game URL, and only the first time a page
        	// finishes.
        	@Override
    		public void onPageFinished(WebView view, String url)
    		{ updateBackButton(game.getUrl()); }
        	
        });        
   
        web.setWebChromeClient(new WebChromeClient(){
			// Confirms every JavaScript prompt with no value and returns true, so no prompt dialog
			// is shown.
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				result.confirm();
				return true;
			}
			
			public void onProgressChanged(WebView view, int progress)
			{				
				if(isLoading && shown){
					loadingProgressBar.setProgress(progress);
					
					// Maps progress 0–100 to frame index 0–19: 37 gives 7, 100 gives 20 capped to
					// 19, and 0 or less gives 0.
					int imgIdx = ( progress > 0 ? ((progress/5)<20 ? (progress/5) : 19) :0);
					
					loadingScreenAnim.setImageBitmap(LoadingAnimation.getBitmapByIndex(imgIdx));
	    			
					// At 100 the loading screen and container are hidden and the page shown, and
					// clearing isLoading stops later events from changing them.
					if (progress >= 100)
					{
						loadingScreen.setVisibility(View.GONE);
						container.setVisibility(View.GONE);
						web.setVisibility(View.VISIBLE);
						pageFrame.setVisibility(View.VISIBLE);
						isLoading = false;
					}
				}
				
				// Runs on every progress event, loading or not, so the page's window.interstitial
				// flag is set again each time.
				view.loadUrl("javascript:window.interstitial=1");
			}
		});        
        
        // The appended parameter uses "&", so the link is expected to already carry a query
        // string.
        web.loadUrl(gameLink + "&nomenu=1");        
        System.gc();
	}
		
	/**
	 * alreadyUpdated is never reset, so the size chosen for the first game stays for later ones.
	 */
	private void updateBackButton(String gameLink){
		if(!alreadyUpdated){
			Log.i(TAG, "WebController->updateBackButton");
			
			int screenHeight = Screen.height(ctx);		
			int screenWidth = Screen.width(ctx);
			int w = 0, h = 0;
						
			// Landscape on a 1080×1920 screen gives h = 140 and w = 124, while portrait on
			// 1920×1080 gives h = 153 and w = 108. The top margin is 2% of the height.
			if(gameLink!=null && gameLink.contains("_orientation_=land")){
				h = (int)(screenHeight * .13);
				w = (int)(screenWidth * .065);
			}else{
				h = (int)(screenHeight * .08);
				w = (int)(screenWidth * .1);
			}
					 
			try{
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w,h);
				layoutParams.setMargins(0, (int)(screenHeight*.02), 0, 0);
				backButton.setLayoutParams(layoutParams);			
			}catch(Exception e){
				e.printStackTrace();
			}
		
			alreadyUpdated = true;
		}
	}
	
	/**
	 * Loads an empty URL and hides the page, then shows the container again if updateView has set
	 * one.
	 */
	public void shutdownWebview(){
		Log.i(TAG, "WebController->shutdownWebview");
		
		if(web!=null){
			try{
				web.pauseTimers();
				web.loadUrl("");
				web.setVisibility(View.GONE);
				pageFrame.setVisibility(View.GONE);				
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if(container!=null){
			try{
				container.setVisibility(View.VISIBLE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void hideWebView(){
		Log.i(TAG, "WebController->hideWebView");
		
		try {
			// Sensor orientation gives rotation back to the device after updateView forced
			// portrait or landscape.
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			shutdownWebview();
			
			loadingScreen.setVisibility(View.GONE);		
			timers(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set outside the try, so the controller counts as hidden even when a step above throws.
		shown = false;
	}
	
	/**
	 * Returns null when reading the WebView URL throws.
	 */
	public String getUrl(){
		Log.i(TAG, "WebController->getUrl");
		
		String url = null;
		
		try {
			url = this.web.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;
	}
}
