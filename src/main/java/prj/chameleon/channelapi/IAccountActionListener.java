/*
 * In the Dalan adapter, this is called after logout answers 22, once per signed-in session.
 */
package prj.chameleon.channelapi;

/**
 * The game's listener for account events that the channel starts itself.
 */
public interface IAccountActionListener {

    void onAccountLogout();
}
