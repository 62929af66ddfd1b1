/*
 * Turns an offers JSON string into a list of Mission objects and drops those that
 * MissionsManagement reports as completed. setJson must be called before parse, which fills the
 * list that getList returns afterwards.
 */
package pm.tap.sdk.libraries.offerswall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseOffersJson {

	private Context ctx;
	private String json;
	private List<Mission> list;
	private MissionsManagement manager;

	public ParseOffersJson(Context ctx) {
		this.ctx = ctx;
		this.manager = new MissionsManagement(this.ctx);
	}

	public void setJson(String json) {
		this.json = json;
	}

	public List<Mission> parse() throws Exception {

		JSONObject jsonObject = new JSONObject(json);
		JSONArray array = jsonObject.getJSONArray("Offers");

		this.list = new ArrayList<Mission>();
		if (json != null) {
			// At most the first eight entries are read; when the array is shorter, getJSONObject
			// throws for the missing indexes and the catch skips them, so three offers give three
			// missions.
			for (int x = 0; x < 8; x++) {
				try {
					JSONObject obj = array.getJSONObject(x);
					list.add(new Mission(obj.getInt("id"), obj.getString("slug"), obj.getString("title"), obj.getString("description"), obj.getBoolean("featured"),
							obj.getString("link"), obj.getInt("points")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			filterList();
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Keeps only missions whose id is not completed; a mission whose check throws is left out.
	 */
	public void filterList() {
		List<Mission> notCompleted = new ArrayList<Mission>();

		for (int i = 0, l = list.size(); i < l; i++) {
			try {
				Mission mission = list.get(i);
				boolean isCompleted = manager.isCompleted(mission.getId());
				if (!isCompleted) {
					notCompleted.add(mission);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		list = notCompleted;
	}

	public List<Mission> getList() {
		return list;
	}

}
