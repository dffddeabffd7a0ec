/*
 * Gives each channel adapter a base class. The game calls init, login, logout, charge, buy and
 * exit on a SingleSDK, and each answers through an IDispatcherCb; the game also forwards its
 * activity lifecycle through the on* hooks. The abstract jobs are written by each adapter. The
 * other methods do nothing by default, except onLoginRsp, which checks the server's answer.
 * setChannelId has to come before login for the id to reach the login JSON, as the Dalan adapter's
 * tests show.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework's side of a channel that one SDK serves.
 */
public class SingleSDKChannelAPI {

    /**
     * One channel SDK's adapter. The game calls these; the ones with a body here are the
     * defaults that an adapter calls first.
     */
    public abstract static class SingleSDK {

        protected UserInfo userInfo;
        protected String mChannelId;

        /**
         * The channel id, given by the game.
         */
        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

        /**
         * The default signs nothing in and never calls cb or the listener.
         */
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        }

        /**
         * The game server's answer to the login JSON: true when it is a JSON object whose "code"
         * is 0.
         */
        public boolean onLoginRsp(String rsp) {
            // A parse failure, a missing "code" or a value there that is not a number throws
            // JSONException and gives false; for example, "{\"code\":1}" gives false and
            // "{\"code\":0}" gives true.
            try {
                return new JSONObject(rsp).getInt("code") == 0;
            } catch (JSONException e) {
                return false;
            }
        }

        public abstract void logout(Activity activity, IDispatcherCb cb);

        public abstract void charge(Activity activity, String orderId,
                                    String roleId, String roleName, String serverId,
                                    String currencyName, String payInfo, int rate,
                                    int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

        public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                                 String productName, String productID, String payInfo, int productCount, int realPayMoney,
                                 String notifyUrl, IDispatcherCb cb);

        public abstract void exit(Activity activity, IDispatcherCb cb);

        /**
         * Ignores extra unless an adapter overrides this.
         */
        public void uploadUserData(Activity activity, JSONObject extra) {
        }

        public void onCreate(Activity activity) {
        }

        public void onStart(Activity activity) {
        }

        public void onRestart(Activity activity) {
        }

        /**
         * The default never calls cb.
         */
        public void onResume(Activity activity, IDispatcherCb cb) {
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }

        public void onNewIntent(Activity activity, Intent intent) {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        /**
         * The default never calls callback.
         */
        public void onWindowFocusChanged(Activity activity, boolean state, IDispatcherCb callback) {
        }
    }
}
