/*
 * Value holder for an offers-wall mission: id, game slug, title, description, featured flag, link
 * and points. The values are set only in the constructor and read through getters, with no
 * setters. GameWeb uses the id to mark the mission completed and reports the points as the offer
 * reward.
 */
package pm.tap.sdk.libraries.offerswall;

public class Mission {

	private int id;

	private String gameSlug;

	private String title;
	private String description;

	private boolean featured;

	private String link;

	private int points;
	
	public Mission(int id, String gameSlug, String title, String description, boolean featured, String link, int points) {

		this.id = id;

		this.gameSlug = gameSlug;

		this.title = title;
		this.description = description;

		this.featured = featured;

		this.link = link;

		this.points = points;

	}

	public int getId() {
		return id;
	}

	public String getLink() {
		return link;
	}
	public String getGameSlug() {
		return gameSlug;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isFeatured() {
		return featured;
	}

	public int getPoints() {
		return points;
	}
}
