/*
 * Turns two game lists into display rows in two steps. prepare runs filter on both lists at once,
 * each game decoding its cached PNG on its own thread, and replaces each list with only the games
 * whose image decoded. sortRows then gives each featured game the next 2 * columnsInFeaturedRow
 * normal games and splits the rest into rows of columnsInRow, producing Row objects that
 * AsyncBuildView renders. sortRows reads whatever lists prepare left behind.
 */
package pm.tap.sdk.libraries;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Combines filtered and sorted rows to show out the list of games for the OffersWall
 */
public class Rows {

	private List<Game> featuredGames;
	private List<Game> normalGames;
	
	public Rows(List<Game> featuredGames, List<Game> normalGames) {
		this.featuredGames = featuredGames;
		this.normalGames = normalGames;
	}
	
	/**
	 * @return a copy of the bitmap with rounded corners, or null if it could not be created
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) throws Exception {

	    Bitmap output = null;
	    
	    try {
	    	output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    } catch (RuntimeException re)  {
	    	re.printStackTrace();
	    } catch (Exception e) { e.printStackTrace(); }
	    
	    // Returns null when createBitmap threw an exception; filter then stores that null as the
	    // game's bitmap.
	    if (output == null) return null;
	    
	    // Paints an opaque rounded rectangle, then draws the source with SRC_IN so only pixels
	    // inside that shape remain and the corners stay transparent.
	    Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;

	    paint.setAntiAlias(true);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
    }
	
	/**
	 * Loads the cached image of every game in parallel and keeps only the games
	 * whose image could be decoded. Featured images get rounded corners.
	 */
	private List<Game> filter(List<Game> oldList, final boolean featured) {
		
		// Filled from several loader threads at once
		final List<Game> newList = Collections.synchronizedList(new ArrayList<Game>());
		
		final List<Thread> threadPool = new ArrayList<Thread>();

		try { System.gc(); } catch (Exception e) { e.printStackTrace(); }
		
		// One thread per game with a cached file; games with no file at cachePath + slug + .png
		// are dropped without a thread.
		for (final Game game : oldList) {
			final File imgFile = new File(SDKConfig.cachePath + game.getSlug() + ".png");
			
			if (imgFile.exists()) {
				final Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Bitmap results = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							int columnSize = SDKConfig.columnSize;
							
							if (game.getFeatured() != null) {
								columnSize = SDKConfig.featuredSize;
							}
							
							if (results != null) {
								// Radius is 5 percent of the slot size, e.g. 10 px for a 200 px
								// slot; slot size follows the game's own featured value while
								// rounding follows the list flag.
								if (featured) game.setBitmap(getRoundedCornerBitmap(results, (int)(columnSize * 0.05)));
								else game.setBitmap(results);
								
								// Games are appended as their decode finishes, so the result order
								// can differ from oldList.
								newList.add(game);	
							}
							
						} catch (Exception e) { e.printStackTrace(); }
					}
				});
				
				threadPool.add(thread);
				thread.start();
			}
		}
		
		// Wait until every loader thread has finished
		while (true) {
			try {
				// Polls every 10 ms and drops finished threads from the pool; the loop ends once
				// none are alive.
				Thread.sleep(10);
				int threadsAlive = 0;
				for (int i = 0; i < threadPool.size(); i++) {
					if (threadPool.get(i).isAlive()) {
						threadsAlive++;
					} else {
						threadPool.remove(i);
						i--;
					}
				}
				if (threadsAlive == 0) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return newList;
	}
	
	/**
	 * Prepares images for the list
	 */
	public void prepare() {
		
		Thread t1 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					normalGames = filter(normalGames, false);
				} catch (Exception e) { e.printStackTrace(); }
			}
		});
		
		Thread t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					featuredGames = filter(featuredGames, true);
				} catch (Exception e) { e.printStackTrace(); }
			}
		});
		
		t1.start();
		t2.start();
		
		// Blocks the caller, polling every 10 ms, until both lists have been replaced.
		while(t1.isAlive() || t2.isAlive()) {
			try { 
				Thread.sleep(10); 
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Sorts the games into featured and normal rows
	 */
	public List<Row> sortRows() {
		List<Row> rows = new ArrayList<Row>();
		
		// Only normal games are counted; each featured game opens its own row.
		int totalGames = normalGames.size();
		int currentPosition = 0;
		
		// Featured games
		for (Game featuredGame : featuredGames) {
			List<Game> gamesList = new ArrayList<Game>();
			gamesList.add(featuredGame);
			
			// With columnsInFeaturedRow 3, the first featured game takes normal games 0 to 5 and
			// the second 6 to 11, so 10 normal games leave the second row with 4.
			for (int i = currentPosition; i < currentPosition + SDKConfig.columnsInFeaturedRow * 2; i++) {
				if (i < totalGames) {
					try {
						gamesList.add(normalGames.get(i));
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
			
			// Advances by the full block even when fewer games were left, so the normal rows start
			// past every game already used.
			currentPosition += (SDKConfig.columnsInFeaturedRow * 2);
			
			// A featured game with no normal games left gets no row.
			if (gamesList.size() > 1) {
				rows.add(new Row(true, gamesList));
			}
		}
		
		// Normal games
		for (int i = currentPosition; i < totalGames; i += SDKConfig.columnsInRow) {
			List<Game> gamesList = new ArrayList<Game>();

			for (int j = i; j < i + SDKConfig.columnsInRow; j++) {
				if (j < totalGames) {
					try {
						gamesList.add(normalGames.get(j));
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
			
			if (gamesList.size() > 0) {
				rows.add(new Row(false, gamesList));
			}
		}
		
		return rows;
	}
	
	/**
	 * Ordered games of one row; in a featured row index 0 is the big image.
	 */
	public static class Row {
		
		private boolean featured = false;
		private List<Game> gamesList;
		
		public Row(boolean featured, List<Game> gamesList) {
			this.featured = featured;
			this.gamesList = gamesList;
		}
		
		public boolean isFeatured() {
			return this.featured;
		}
		
		public List<Game> getGamesList() {
			return this.gamesList;
		}
	}
	
}
