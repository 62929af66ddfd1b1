/*
 * Callbacks for view appearance, connection failure, conversion and completed offers with their
 * points.
 */
package pm.tap.sdk.libraries.interfaces;

public interface IEventDelegate {

    void viewConnectFail(String reason);

    void viewDidAppear();

    void viewDidDisappear();

    void conversion();

    void onOfferComplete(int points);
}
