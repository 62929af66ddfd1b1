/*
 * Turns one Rows.Row into a view off the main thread and attaches it to a container once done.
 * doInBackground picks buildFeatured or buildRow from the row's featured flag. Both take templates
 * from Build.views, size them from SDKConfig, show each game's already decoded bitmap and send
 * clicks to the listener's columnClickEvent. Any exception while building yields null, and
 * onPostExecute adds only non-null views, so a failed row is simply absent.
 */
package pm.tap.sdk.libraries;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Builds the view of a single OffersWall row in the background and adds it
 * to the container once it is ready.
 */
public class AsyncBuildView extends AsyncTask<Rows.Row, Void, View> {

	/**
	 * Receives columnClickEvent with the tapped game; every column built here reports through it.
	 */
	private Build.IBuild listener;
	
	private LinearLayout container;
	/**
	 * Number of rows built before this one; zero or less marks the first row, which gets
	 * SDKConfig.margins as header height.
	 */
	private int totalRows = 0;
	/**
	 * When true the big image is placed before the two lines and each line starts with a gap
	 * spacer; otherwise the spacer ends each line.
	 */
	private boolean leftFeatured;
	
	public AsyncBuildView(Build.IBuild listener, LinearLayout container, int totalRows, boolean leftFeatured) {
		this.container = container;
		this.totalRows = totalRows;
		this.leftFeatured = leftFeatured;
		this.listener = listener;
	}
	
	/**
	 * Builds a featured row: one big image next to a top and a bottom line of small images.
	 * Returns null when the featured game has no bitmap.
	 */
	private View buildFeatured(List<Game> gamesList) throws Exception {
		View view = Build.views.getMatchRow();
		
		LinearLayout headerSpace = (LinearLayout)view.findViewById(SDKConfig.headerSpaceId);
		final LinearLayout featured = (LinearLayout)view.findViewById(SDKConfig.featuredId);
		LinearLayout featuredBigImg = (LinearLayout)view.findViewById(SDKConfig.featuredBigImgId);
		LinearLayout featuredTopLine = (LinearLayout)view.findViewById(SDKConfig.featuredTopLineId);
		LinearLayout featuredSpace = (LinearLayout)view.findViewById(SDKConfig.featuredSpaceId);
		LinearLayout featuredBottomLine = (LinearLayout)view.findViewById(SDKConfig.featuredBottomLineId);
		LinearLayout featuredLines = (LinearLayout)view.findViewById(SDKConfig.featuredLinesId);
		
		// Index into gamesList: 0 is the big image, then the top and bottom lines each take the
		// next columnsInFeaturedRow entries. With fewer than 1 + 2 * columnsInFeaturedRow games,
		// get throws, doInBackground catches it and no row is shown.
		int counter = 0;
		
		if (totalRows <= 0) {
			headerSpace.getLayoutParams().height = SDKConfig.margins;
		}
		
		if (leftFeatured) {
			// Clears the container and re-adds the big image first and the lines block second,
			// fixing their order for the big-image-first layout.
			featured.removeAllViews();
			featured.addView(featuredBigImg);
			featured.addView(featuredLines);
		}
		
		// Big image section
		featuredSpace.getLayoutParams().height = SDKConfig.spaceSize;
		
		View column = Build.views.getColumn();

		final Game fGame = gamesList.get(counter);
		column.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.columnClickEvent(fGame);
			}
		});
			
		column.getLayoutParams().height = SDKConfig.featuredSize;
		column.getLayoutParams().width = SDKConfig.featuredSize;
		
		ImageView columnImg = (ImageView)column.findViewById(SDKConfig.columnImgId);
		ImageView stroke = (ImageView)column.findViewById(SDKConfig.strokeId);
		stroke.setVisibility(View.GONE);
		
		Bitmap gameBitmap = null;
		
		// A missing bitmap for the featured game drops the whole row by returning null, while a
		// missing bitmap in a small slot only skips that slot.
		try {
			gameBitmap = gamesList.get(counter).getBitmap();
			if (gameBitmap == null) {
				return null;
			} else {
				columnImg.setImageBitmap(gameBitmap);
			}
		} catch (Exception e) { e.printStackTrace(); }
		// Advanced even if getBitmap threw, so the lines still start at index 1.
		counter++;
		featuredBigImg.addView(column);
		
		// Space
		View space = Build.views.getSpace();
		space.getLayoutParams().height = SDKConfig.spaceSize;
		space.getLayoutParams().width = SDKConfig.spaceSize;
		featuredBigImg.addView(space);
		
		// Top line
		
		// Space on position left
		if (leftFeatured) {
			// Leading spacer puts the gap on the big-image side when the big image comes first.
			space = Build.views.getSpace();
			space.getLayoutParams().height = SDKConfig.spaceSize;
			space.getLayoutParams().width = SDKConfig.spaceSize;
			featuredTopLine.addView(space);
		}
		
		// Each line takes the next columnsInFeaturedRow games, and a game without a bitmap leaves its
		// slot out. With columnsInFeaturedRow 3, a full row of 7 games puts index 0 in the big slot,
		// 1 to 3 on the top line and 4 to 6 on the bottom line.
		for (int i = 0; i < SDKConfig.columnsInFeaturedRow; i++) {
			
			final Game game = gamesList.get(counter++);
			
			column = Build.views.getColumn();
			column.getLayoutParams().height = SDKConfig.columnSize;
			column.getLayoutParams().width = SDKConfig.columnSize;
			columnImg = (ImageView)column.findViewById(SDKConfig.columnImgId);
			
			gameBitmap = game.getBitmap();
			
			if (gameBitmap != null) {
				columnImg.setImageBitmap(gameBitmap);
				
				// Spacers go only before the second and later slots, so k visible games get k - 1
				// inner gaps when the first slot has a bitmap.
				if (i > 0) {
					space = Build.views.getSpace();
					space.getLayoutParams().height = SDKConfig.spaceSize;
					space.getLayoutParams().width = SDKConfig.spaceSize;
					featuredTopLine.addView(space);
				}
				
				column.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.columnClickEvent(game);
					}
				});
				
				featuredTopLine.addView(column);
			}
		}
		
		// Space on position right
		if (!leftFeatured) {
			// Trailing spacer gives the same gap on the other side when the big image follows the
			// lines.
			space = Build.views.getSpace();
			space.getLayoutParams().height = SDKConfig.spaceSize;
			space.getLayoutParams().width = SDKConfig.spaceSize;
			featuredTopLine.addView(space);
		}
		
		// Bottom line
		
		// Space on position left
		if (leftFeatured) {
			space = Build.views.getSpace();
			space.getLayoutParams().height = SDKConfig.spaceSize;
			space.getLayoutParams().width = SDKConfig.spaceSize;
			featuredBottomLine.addView(space);
		}
				
		// Same rule as the top line, continuing from where the counter stopped.
		for (int i = 0; i < SDKConfig.columnsInFeaturedRow; i++) {

			final Game game = gamesList.get(counter++);
			
			column = Build.views.getColumn();
			column.getLayoutParams().height = SDKConfig.columnSize;
			column.getLayoutParams().width = SDKConfig.columnSize;
			columnImg = (ImageView)column.findViewById(SDKConfig.columnImgId);
			
			gameBitmap = game.getBitmap();
			
			if (gameBitmap != null) {
				columnImg.setImageBitmap(gameBitmap);
				
				if (i > 0) {
					space = Build.views.getSpace();
					space.getLayoutParams().height = SDKConfig.spaceSize;
					space.getLayoutParams().width = SDKConfig.spaceSize;
					featuredBottomLine.addView(space);
				}
				
				column.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.columnClickEvent(game);
					}
				});
				
				featuredBottomLine.addView(column);
			}
		}
		
		// Space on position right
		if (!leftFeatured) {
			space = Build.views.getSpace();
			space.getLayoutParams().height = SDKConfig.spaceSize;
			space.getLayoutParams().width = SDKConfig.spaceSize;
			featuredBottomLine.addView(space);
		}
		
		return view;
	}
	
	/**
	 * This method used to build the row with games
	 */
	private View buildRow(List<Game> gamesList) throws Exception {
		
		View view = Build.views.getMatchRow();
		
		LinearLayout headerSpace = (LinearLayout)view.findViewById(SDKConfig.headerSpaceId);
		final LinearLayout row = (LinearLayout)view.findViewById(SDKConfig.rowId);
		LinearLayout footerSpace = (LinearLayout)view.findViewById(SDKConfig.footerSpaceId);
		
		// The first row gets margins above and below; later rows hide the header, so one footer
		// margin separates consecutive rows.
		if (totalRows <= 0) {
			headerSpace.getLayoutParams().height = SDKConfig.margins;
			footerSpace.getLayoutParams().height = SDKConfig.margins;
		}
		else {
			headerSpace.setVisibility(View.GONE);
			footerSpace.getLayoutParams().height = SDKConfig.margins;
		}
		
		// Games without a bitmap are left out; sortRows puts at most columnsInRow games in a
		// normal row.
		for (int i = 0; i < gamesList.size(); i++) {
			final Game game = gamesList.get(i);
			
			View column = Build.views.getColumn();
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.columnClickEvent(game);
				}
			});
			
			column.getLayoutParams().height = SDKConfig.columnSize;
			column.getLayoutParams().width = SDKConfig.columnSize;
			
			ImageView columnImg = (ImageView)column.findViewById(SDKConfig.columnImgId);
					
			Bitmap gameBitmap = game.getBitmap();
			
			if (gameBitmap != null) {
				columnImg.setImageBitmap(game.getBitmap());
				
				// Spacers are added only before positions 1 to columnsInRow - 1, so with
				// columnsInRow 4 a full row gets three gaps.
				if (i < SDKConfig.columnsInRow) {
					if (i > 0) {
						View space = Build.views.getSpace();
						space.getLayoutParams().height = SDKConfig.spaceSize;
						space.getLayoutParams().width = SDKConfig.spaceSize;
						row.addView(space);
					}
				}
				
				row.addView(column);
			}
		}
		
		return view;
	}
	
	/**
	 * Runs on the AsyncTask worker thread and uses only the first Row argument.
	 */
	@Override
	protected View doInBackground(Rows.Row... params) {
		try {
			if (params[0].isFeatured()) {
				return buildFeatured(params[0].getGamesList());
			}

			return buildRow(params[0].getGamesList());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Runs on the main thread, so the container is changed there; null means the row was dropped
	 * while building.
	 */
	@Override
	protected void onPostExecute(View view) {
		try {
			if (view != null) {
				container.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
