/*
 * Holds one game's metadata as set through its setters, plus the bitmap that Rows.filter decodes
 * from the cache and AsyncBuildView draws. A null bitmap is what the row builders treat as a game
 * to skip. getScreenshots hands out the same list that addToScreenshotsList grows, so changes made
 * through it reach the game.
 */
package pm.tap.sdk.libraries;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Game {
	private String name;
	private String slug;
	private String thumb;
	private String link;
	private String url;
	/**
	 * Any non-null value makes Rows.filter size the corner radius from featuredSize.
	 */
	private String featured;
	private String description;
	private List<String> screenshots = new ArrayList<String>();
	
	private boolean whiteLabel = false;
	
	private Bitmap bitmap = null;
	
	public void setName(String value) {
		name = value;
	}
	
	public void setSlug(String value) {
		slug = value;
	}
	
	public void setThumb(String value) {
		thumb = value;
	}
	
	public void setLink(String value) {
		link = value;
	}
	
	public void setUrl(String value) {
		url = value;
	}
	
	public void setDescription(String value) {
		description = value;
	}
	
	public void setWhiteLabel(boolean value) {
		whiteLabel = value;
	}
	
	public void setFeatured(String value) {
		this.featured = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getSlug() {
		return this.slug;
	}
	
	public String getThumb() {
		return this.thumb;
	}
	
	public String getLink() {
		return this.link;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public boolean getWhiteLabel() {
		return this.whiteLabel;
	}
	
	public String getFeatured() {
		return this.featured;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void addToScreenshotsList(String item) {
		this.screenshots.add(item);
	}
	
	public List<String> getScreenshots() {
		return this.screenshots;
	}
}
