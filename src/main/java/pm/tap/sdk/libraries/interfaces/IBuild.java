/*
 * Callback invoked when a web game button is pressed.
 */
package pm.tap.sdk.libraries.interfaces;

public interface IBuild {

	void webGameButtonPressed();

}
