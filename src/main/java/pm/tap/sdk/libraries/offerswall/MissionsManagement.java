package pm.tap.sdk.libraries.offerswall;

import android.content.Context;

import pm.tap.sdk.libraries.os.Preference;

/**
 * Mission complete class
 *
 */
public class MissionsManagement {

  // alias prefix for store values in shared preferences
  private static final String MISSION_NAME_PREFIX = "mission_offer_";

  // function parameters
  private Context ctx;
  /**
   * Each mission has its own key, the prefix plus the id, for example "mission_offer_42".
   */
  private Preference preference;

  /**
   * Constructor
   * @param ctx context
   */
  public MissionsManagement(Context ctx) {
    // initialize system variables
    this.ctx = ctx;
    preference = new Preference(this.ctx);
  }

  /**
   * Is this mission already completed?
   * @param missionId id of mission
   * @return is completed
   */
  public boolean isCompleted(int missionId) {
    // Gives false when the key is missing or the read throws.
    boolean completed = false;
    try {
      // try to get is completed value
      completed = preference.getBoolean(MISSION_NAME_PREFIX + missionId, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return completed;
  }

  /**
   * Save missions complete status
   * @param missionId id of mission
   * @param completed is that mission completed
   */
  public void setCompleted(int missionId, boolean completed) {
    try {
      // save is completed value
      preference.putBoolean(MISSION_NAME_PREFIX + missionId, completed);
      // Commits at once. Any failure is only logged, and the stored value is then unchanged.
      preference.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
