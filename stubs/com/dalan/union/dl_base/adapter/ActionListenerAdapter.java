// Stand-in for the channel SDK's account listener, which can't be had here: empty by default,
// for the game to override.
package com.dalan.union.dl_base.adapter;

public class ActionListenerAdapter {

    public void onAccountLogout() {
    }
}
