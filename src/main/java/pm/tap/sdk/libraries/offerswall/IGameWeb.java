/*
 * Callbacks from GameWeb: an ad request from the page and a tap on the overlaid back arrow. Each
 * is delivered on the UI thread.
 */
package pm.tap.sdk.libraries.offerswall;

public interface IGameWeb {

	public void onAdRequested();

	public void onBackButtonPressed();

}
