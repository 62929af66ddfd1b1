/*
 * Runs a 15-puzzle game on a 4x4 board of TextViews named position1 to position16, mirrored by the
 * int array grid where 0 is the blank; setTextAndColor is the one place that writes both.
 * startNewGame deals 15 tiles at random, fixes the deal's parity and shows the counters. Swipes
 * reach onSwipe through SimpleGestureFilter, which dispatchTouchEvent feeds, and each direction
 * runs swipeGeneric over four rows or columns. After each slide checkIfPuzzleResolved tests for
 * the solved order, saves the best move count to SharedPreferences through loadAndUpdateHighScore
 * and deals again. Lifecycle methods forward to the Tap SDK, Flurry sessions and Google Mobile
 * Ads.
 */
package com.jallevia.rakesh.Puzzle15;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import pm.tap.sdk.Tap;
import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;

/**
 * Receives swipes and double taps from SimpleGestureFilter and event callbacks from the Tap SDK
 * through IEventDelegate.
 */
public class MainActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener,
     IEventDelegate {
      
   /**
    * Slides made in the current game; startNewGame sets it to 0, and a swipe adds at most one
    * because the board has a single blank.
    */
   private int moves;
   /**
    * Best move count shown in the score bar, filled from preferences by loadAndUpdateHighScore.
    */
   private int lowestMoves;
   /**
    * Cell values in row-major order, index = cell number - 1, 0 = blank; startNewGame overwrites
    * every entry before any of them is read.
    */
   private int[] grid = {2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
   private SimpleGestureFilter detector;
   private static int tileHeight;
   
   
   private InterstitialAd interstitial;
   private Tap tap;
   /**
    * liveFlurry and showAds copy this value once, when the class is initialized, so a later change
    * to live does not reach them.
    */
   public static boolean live = true;
   public static boolean liveFlurry = live;
   public static boolean showAds = live;
   private boolean initialScoreResetDone = false; 
	   
   	/**
   	 * Example: a board holding 1 to 15 then the blank gives "1, 2, 3, 4, \n5, 6, ..., 15, 0, ",
   	 * with a trailing separator after the last value.
   	 */
   	public String getGridString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i< grid.length; i++) {
		   sb.append( grid[i] + ", ");
		   if ((i+1 == 4) | (i+1 == 8) | (i+1 == 12) ) {
			   sb.append( "\n");
		   }
		   
		}
		
		return sb.toString();
	}
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      // Must follow setContentView, because setTileSize looks up the cell views in that layout.
      setTileSize();
      
      tap = new Tap(this,"YOUR_TAP_APP_ID");
	  tap.setNotificationEnable(true);
	  Build.establish(getApplicationContext());
	  tap.setProperties("#4754AC","#406491","#4794AC");
	  tap.showMoreGamesWithViewControllerAndAppID(this,"Customize splash","Customize header asdasdsad as");
	  
	  // Zeroing lowestMoves first lets the else-if branch in loadAndUpdateHighScore copy a saved
	  // best into it; with nothing saved, 200 becomes the stored and shown best.
	  lowestMoves = 0;
     
	  // The flag is false on each new activity instance, so this runs on every creation.
	  if (!initialScoreResetDone) {
	      loadAndUpdateHighScore(200);
	      initialScoreResetDone = true;
	  }

      detector = new SimpleGestureFilter(this, this);
      startNewGame();
      // The interstitial exists only when live is true; otherwise the field stays null.
      if (live) { 
          interstitial = new InterstitialAd(this);
          interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
          AdRequest adRequest = new AdRequest.Builder().build();
          interstitial.loadAd(adRequest);
      }
   }
      
   /** Invoke displayInterstitial() when you are ready to display an interstitial. */
   public void displayInterstitial() {
     // The live check comes first, so the null interstitial of a non-live build is never touched.
     if (live && interstitial.isLoaded()) {
       interstitial.show();
       
     }
   }

   
   private void setTileSize() {
	  Display display = getWindowManager().getDefaultDisplay();
	  Point size = new Point();
	  display.getSize(size);
	  int width = size.x;
	  // Example: a 720-pixel-wide screen gives (720 - 112) / 4 = 152 pixels per tile.
	  tileHeight = (width- 14*8)/4;
	  int resId;
   	  for (int i=0;i<16; i++) {		  
		  // Cell views are found by resource name, so the layout must define ids position1 to
		  // position16.
		  resId = getResources().getIdentifier("position" + (i+1), "id", getApplicationContext().getPackageName());
		  TextView tv = (TextView) findViewById(resId);
		  
		  tv.setMinimumHeight(tileHeight);
	  }
   	  TextView tv_scoreTextView = (TextView) findViewById(R.id.positionScoreBarThree);
   	  // One and a half tiles wide, e.g. 152 * 3 / 2 = 228 pixels.
   	  tv_scoreTextView.setMinimumWidth(tileHeight*3/2);   	  
   }
   
   
   
   private void displayScores() {
       TextView tv = (TextView) findViewById(R.id.positionScoreBarThree);
       // Shows text such as "Least Moves150" and "Moves" above the count on a second line.
       tv.setText("Least Moves" + lowestMoves);
       TextView tv2 = (TextView) findViewById(R.id.positionScoreBarOne);
       tv2.setText("Moves" +'\n'+ moves);       
   }
   
   private void testColors() {

	   setTextAndColor(0, 1, false);
	   setTextAndColor(1, 2, true);
	   setTextAndColor(2, 3, true);
	   setTextAndColor(3, 4, true);
	   setTextAndColor(4, 5, true);
	   setTextAndColor(5, 6, true);
	   setTextAndColor(6, 7, true);
	   setTextAndColor(7, 8, true);
	   setTextAndColor(8, 9, true);
	   setTextAndColor(9, 10, true);
	   setTextAndColor(10, 11, true);
	   setTextAndColor(11, 12, true);
	    	   
   }
   
   private void startNewGame() {
	   //reset game parameters
	   this.moves = 0;
	 	   
	   //clear the grid
	   // Blanks all 16 cells so the 15 placements below always find a free cell, leaving exactly
	   // one blank.
	   for (int i=0;i<16; i++) {		  
		  setTextAndColor(0, i+1, false);
	   }
	   
	   
	   //add the 15 new random cells
       for (int i = 1; i < 16; i++) {
    	   // Tile i goes into a random blank cell; the last call, for tile 15, chooses between the
    	   // 2 blanks still left.
    	   addNewRandomCell(i);    	   
       }
       // Only half of all deals can be solved: those where the count of tile pairs out of order
       // plus the blank's row (0 at the top) is odd. Swapping two tiles turns any other deal into one.
       int inversions = 0, blank = 0;
       for (int i = 0; i < 16; i++) {
    	   if (grid[i] == 0) blank = i;
    	   for (int j = i + 1; j < 16; j++) {
    		   if (grid[j] > 0 && grid[j] < grid[i]) inversions++;
    	   }
       }
       // Example: blank at index 0 with 0 inversions gives 0 + 0 = 0, even, so two tiles are
       // swapped.
       if ((inversions + blank / 4) % 2 == 0) {
    	   // Picks the two lowest indices that are not the blank: blank 0 gives 1 and 2, blank 1
    	   // gives 0 and 2, any other gives 0 and 1.
    	   int first = (blank == 0) ? 1 : 0, second = (blank <= 1) ? 2 : 1;
    	   // Kept before the next call overwrites grid[first].
    	   int tile = grid[first];
    	   setTextAndColor(grid[second], first + 1, false);
    	   setTextAndColor(tile, second + 1, false);
       }
              
       // display the available score
       displayScores();
   }
   
   private void setTextAndColor(int n, int i, boolean delete) {
		setTextAndColor(n,i,delete, false);
   }
   private void setTextAndColor(int n, int i, boolean delete, boolean newTile) {
		try {
			Drawable shape;
			int resId = getResources().getIdentifier("position" + i, "id", getApplicationContext().getPackageName());
			TextView tv = (TextView) findViewById(resId);
			
			if (n == 0) {
				tv.setText("");								
				shape = getResources().getDrawable(R.drawable.buttonshapeblank);
				tv.setBackgroundDrawable(shape);
			} else {
				tv.setText(Integer.toString(n));								
				shape = getResources().getDrawable(R.drawable.buttonshape2);
				tv.setBackgroundDrawable(shape);
			}
			// The array is written last, so if any earlier step throws, grid keeps its old value
			// while the view may already have changed.
			grid[i-1] = n;
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}   
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // The settings item is consumed without any action.
      if (id == R.id.action_settings) {
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent me) {
      // Call onTouchEvent of SimpleGestureFilter class
      this.detector.onTouchEvent(me);
      // The detector sees every touch before normal dispatch, so swipes are caught even when they
      // start over a cell view.
      return super.dispatchTouchEvent(me);
   }

   @Override
   public void onSwipe(int direction) {
      String str = "";

      switch (direction) {

      case SimpleGestureFilter.SWIPE_RIGHT:
         str = "Swipe Right";
         swipeRightGeneric();
         break;
      case SimpleGestureFilter.SWIPE_LEFT:
         str = "Swipe Left";
         swipeLeftGeneric();
         break;
      case SimpleGestureFilter.SWIPE_DOWN:
         str = "Swipe Down";
         swipeDownGeneric();
         break;
      case SimpleGestureFilter.SWIPE_UP:
         str = "Swipe Up";
         swipeUpGeneric();         
         break;
      }
      // For a direction outside the four cases the toast shows an empty string.
      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
   }

   
   /**
    * Each row is passed left to right, so the tile right of the blank slides left into it.
    */
   private void swipeLeftGeneric() {
	   swipeGeneric(1,2,3,4);
	   swipeGeneric(5,6,7,8);
	   swipeGeneric(9,10,11,12);
	   swipeGeneric(13,14,15,16);
	} 

	/**
	 * Rows are passed right to left, so the tile left of the blank slides right.
	 */
	private void swipeRightGeneric() {
	   swipeGeneric(4,3,2,1);
	   swipeGeneric(8,7,6,5);
	   swipeGeneric(12,11,10,9);
	   swipeGeneric(16,15,14,13);
	}
	
	/**
	 * Columns are passed top to bottom, so the tile below the blank slides up.
	 */
	private void swipeUpGeneric() {
	   swipeGeneric(1,5,9,13);
	   swipeGeneric(2,6,10,14);
	   swipeGeneric(3,7,11,15);
	   swipeGeneric(4,8,12,16);
	} 

	/**
	 * Columns are passed bottom to top, so the tile above the blank slides down.
	 */
	private void swipeDownGeneric() {
	   swipeGeneric(13,9,5,1);
	   swipeGeneric(14,10,6,2);
	   swipeGeneric(15,11,7,3);
	   swipeGeneric(16,12,8,4);
	}

	public void swipeGeneric(int one, int two, int three, int four) {
		// Takes the four cells in sweep order; index 0 is the cell the tile moves toward.
		int[] old_row = { grid[one-1], grid[two-1], grid[three-1], grid[four-1] };
		int[] new_row = new int[4];

		// copy array
		for (int i = 0; i < 4; i++) {
			new_row[i] = old_row[i];
		}

		// find first zero position
		int start_point = 5;
		for (int i = 0; i < 4; i++) {
			if (old_row[i] == 0) {
				start_point = i;
				break;
			}
		}

		// Example: old_row 5, 0, 7, 8 gives start_point 1 and new_row 5, 7, 0, 8, counting one
		// move.
		if (start_point <= 2) {
			new_row[start_point] = old_row[start_point + 1];
			new_row[start_point + 1] = 0;
			moves++;			
		}

		// Only changed cells are redrawn; index i maps back to the cell number passed in as one to
		// four.
		for (int i = 0; i < 4; i++) {
			if (old_row[i] != new_row[i]) {			
				setTextAndColor(new_row[i], ((i==0) ? one : ((i==1) ? two : ((i==2) ? three : four))), false);
			}
		}
		// Runs once per line, so four times for each swipe.
		checkIfPuzzleResolved();		
	}
	
	private void checkIfPuzzleResolved() {
		boolean match = true;
		// Deals and slides keep grid holding 0 to 15 once each, so when the first 15 cells match,
		// the blank is in the last.
		for( int i = 0; i < 15; i++ ) {			
			if (grid[i] != i+1) {
				match = false;
				break;
			}			
		}
		if (match) {
	        // The message reads moves before startNewGame below resets it.
	        Dialog alertDialog = makeSimpleDialog(this,"YOU WON","CONGRATULATIONS... YOU ARE A CHAMPION. Number of moves were " + moves);
		    alertDialog.show();
		    // Saved before startNewGame, which sets moves to 0.
		    loadAndUpdateHighScore(moves);
		    startNewGame();
		    displayInterstitial();
		}
		displayScores();
	}
	
	
   /**
    * Places tile n in a blank cell chosen uniformly at random; at least one cell must be blank,
    * since nextInt(0) would throw.
    */
   private void addNewRandomCell(int n) {
      // find all the zero positions
      int zeroPositionCount = grid.length;

      // find number of zero positions
      for (int i = 0; i < grid.length; i++) {
         if (grid[i] > 0) {
            zeroPositionCount--;
         }
      }
      int max = zeroPositionCount;
      int min = 1;
      Random r = new Random();
      // A value from 1 to the blank count, e.g. 1 to 16 on the first call after startNewGame
      // clears the board.
      int randomNum = r.nextInt(max - min + 1) + min;
      int addToPos = 0;
      int counter = 0;
      // Walks the cells and stops at the randomNum-th blank; counter counts blanks skipped so far.
      for (int i = 0; i < grid.length; i++) {
         if (grid[i] == 0) {
            // count(zero position) through the randomNum (inclusive)
            if (randomNum - 1 == counter) {
               addToPos = i;
               break;
            } else {
               counter++;
            }

         }
      }      
      setTextAndColor(n, addToPos+1, true, true);
   }


   @Override
   public void onDoubleTap() {
      // A double tap only shows a toast and does not change the game.
      Toast.makeText(this, "Double Tap", Toast.LENGTH_SHORT).show();      
   }
   
   
   /**
    * Keeps the lowest count in two keys, 0 meaning unset. Example: saved 150, call with 180:
    * savedMoves stays, moves becomes 150, and lowestMoves changes only if it is 0.
    */
   public void loadAndUpdateHighScore(int moves) {
	  SharedPreferences settings = getSharedPreferences("myPrefsKey",
	                        Context.MODE_PRIVATE);
	  
	  //get existing saved values
	  int savedLowestMoves = settings.getInt("savedLowestMoves",0);
	  int savedScore = settings.getInt("savedMoves",0);
	  SharedPreferences.Editor editor = settings.edit();
	  
	  //update existing saved values; fewer moves is better, and 0 means none saved yet
	  if (savedScore == 0 || moves < savedScore) {
		  editor.putInt("savedMoves",moves);	  
	  } else {
		  // Later comparisons use the better of the new and saved counts.
		  moves = savedScore;
	  }
	  
	  if (savedLowestMoves == 0 || moves < savedLowestMoves) {
	      savedLowestMoves = moves;
	      editor.putInt("savedLowestMoves",savedLowestMoves);
	      lowestMoves = savedLowestMoves;
	  } else if(lowestMoves == 0 || moves < lowestMoves) {
	    lowestMoves = moves;
	  }
	  
	  // Commit the edits!
	  editor.commit();	 
   }
      
   
   
   
   @Override
   protected void onPause() {
	  
	  
	  // The best score is stored before the activity pauses; an unfinished game's moves are no score.
	  loadAndUpdateHighScore(lowestMoves);
      super.onPause();
	  tap.onPause();
   }

   /**
    * The neutral button has no listener, so tapping it only dismisses the dialog.
    */
   static Dialog makeSimpleDialog(Activity a, String title, String content) {
	   return new AlertDialog.Builder(a)
	    .setMessage(content)
	    .setTitle(title)
	    .setNeutralButton(android.R.string.yes, null)
	    .create();
	}	
   
   //restart game logic
	public void restartGameQuestion(View view) {
		// The neutral button set below replaces the one from makeSimpleDialog.
		AlertDialog alertDialog = (AlertDialog) makeSimpleDialog(this,"Start New Game?","Current game will be lost, Do you want to Continue?\nTap back button to cancel");		    
		// The new game starts only when the player answers yes.
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				displayInterstitial();
				startNewGame();
			}
		});
		alertDialog.show();
	}
   
   	/**
   	 * Tap SDK delegate callbacks in this class take no action.
   	 */
   	@Override
	public void onOfferComplete(int completed) {
		
	}

	@Override
	public void onStart() {
	       super.onStart();
		   if (liveFlurry) {
	          // Each onStart opens a Flurry session that onStop closes.
	          FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
		   }
	    }
	 
	    @Override
	    public void onStop() {
	       super.onStop();
		   if (liveFlurry) {

	         // Logs the move count of the game in progress; stopping does not reset it.
	         FlurryAgent.logEvent("end score " + moves);
	         FlurryAgent.onEndSession(this);		   
		   }
	     }

	/**
	 * A fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
	
	   @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	         Bundle savedInstanceState) {
	      // Inflates the same ad layout as AdFragment but loads no ad into it.
	      View rootView = inflater.inflate(R.layout.fragment_ad, container,
	            false);
	      return rootView;
	   }
	}
	
	/**
	 * Hosts the banner AdView and forwards fragment lifecycle calls to it.
	 */
	public static class AdFragment extends Fragment {
		  private AdView mAdView;

		  @Override
		  public void onActivityCreated(Bundle savedInstanceState) {
		    super.onActivityCreated(savedInstanceState);

		    // getView is available here because onCreateView has already returned the layout.
		    mAdView = (AdView) getView().findViewById(R.id.adView);
		    if (showAds) {
		    	AdRequest adRequest;
			    // Non-live builds request test ads for the listed emulator devices.
			    if (live) {
		           adRequest = new AdRequest.Builder().build();
			    } else {
		           // Create an ad request with test devices.
		           adRequest = new AdRequest.Builder()
	                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	                .addTestDevice("emulator-5554")
    	            .build();			    	
			    }
		           // Start loading the ad in the background.
		        mAdView.loadAd(adRequest);
		    }
		  }

		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState) {
		    return inflater.inflate(R.layout.fragment_ad, container, false);
		  }

		  /** Called when leaving the activity */
		  @Override
		  public void onPause() {
		    // mAdView stays null until onActivityCreated, hence the checks in each lifecycle
		    // method.
		    if (mAdView != null) {
		      mAdView.pause();
		    }
		    super.onPause();
		  }

		  /** Called when returning to the activity */
		  @Override
		  public void onResume() {
		    super.onResume();
		    if (mAdView != null) {
		      mAdView.resume();
		    }
		  }

		  /** Called before the activity is destroyed */
		  @Override
		  public void onDestroy() {
		    if (mAdView != null) {
		      mAdView.destroy();
		    }
		    super.onDestroy();
		  }
		}
	/**
	 * A failed Tap connection is ignored.
	 */
	@Override
	public void viewConnectFail(String failMessage) {
			
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The Tap SDK is released after the activity's own teardown.
	    tap.onDestroy();
	}	

	@Override
	public void viewDidAppear() {
		
	}

	@Override
	public void conversion() {
		
	}

	@Override
	protected void onResume() {
	      super.onResume();
	      // Resumes the Tap SDK after the activity, mirroring onPause.
	      tap.onResume();
	}

	@Override
	public void viewDidDisappear() {
		
	}

}
