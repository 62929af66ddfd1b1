/*
 * Contract for an ad component bound to an activity and app id, then loaded, destroyed and queried
 * for visibility.
 */
package pm.tap.sdk.libraries.interfaces;

import android.app.Activity;

public interface IAdManager {

	String serviceID = "";

	void setAppId(Activity ctx, String appId);

	void load();

	void destroy();

	boolean isShown();

}
