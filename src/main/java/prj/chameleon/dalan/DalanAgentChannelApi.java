/*
 * Bridges the game's single-SDK channel contract to the Dalan union SDK's static ChannelInterface.
 * Each operation logs, forwards to ChannelInterface and wraps the reply in an anonymous callback
 * that turns the SDK's flag into the dispatcher's codes: 0 for success, 4 for init or login
 * failure, 11 for purchase failure, and 22, 25 or 26 for logout and exit. Lifecycle hooks call the
 * base class first and then the SDK. The serverName field is shared: uploadUserData writes it and
 * buy reads it, so a purchase made before any role data is uploaded sends an empty server name.
 */
package prj.chameleon.dalan;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dalan.union.dl_base.adapter.ActionListenerAdapter;
import com.dalan.union.dl_base.channelapi.ChannelInterface;
import com.ijunhai.sdk.common.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class DalanAgentChannelApi extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Starts empty and is replaced only when uploadUserData reads a "serverName" key, so buy uses
     * the last uploaded value.
     */
    private String serverName = "";

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {

        Log.d("dalan agent init");
        // Any flag other than 0 is reported as code 4 with no data, so the caller cannot tell one
        // SDK failure from another.
        ChannelInterface.init(activity, true, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int flag, JSONObject data) {
                if (flag == 0) {
                    Log.d("dalan agent init success");
                    cb.onFinished(0, null);
                } else {
                    Log.d("dalan agent init fail");
                    cb.onFinished(4, null);
                }
            }
        });

    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        Log.d("dalan agent login");
        // The base login runs with the same callback and listener before the SDK login starts.
        super.login(activity, cb, accountActionListener);
        ChannelInterface.login(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {

            @Override
            public void onFinished(int flag, JSONObject data) {

                if (flag == 0) {
                    Log.d("dalan agent login success");
                    // The inherited userInfo gets a new object on each successful login, and
                    // mChannelId in the response below is also inherited.
                    userInfo = new UserInfo();
                    userInfo.uid = data.optString("uid");
                    // The name is always the literal "name"; nothing from the SDK reply is used
                    // for it.
                    userInfo.name = "name";
                    // Six values are joined with '#', in this order: game id, channel id, game
                    // name, game version, the SDK's session_id, game channel id. For example 10,
                    // 3, "G", "1.0", "abc" and 7 give "10#3#G#1.0#abc#7". A missing session_id
                    // becomes an empty field through optString.
                    String sessionId = ChannelInterface.getGameId() + "#"
                            + ChannelInterface.getChannelID() + "#"
                            + ChannelInterface.getGameName() + "#"
                            + ChannelInterface.getGameVersion() + "#"
                            + data.optString("session_id") + "#"
                            + ChannelInterface.getGameChannelId();
                    Log.d("dalan agent sessionId before base 64");
                    // NO_WRAP keeps the Base64 text on one line, so it carries no line breaks into
                    // the session ID. getBytes uses the platform default charset, which is UTF-8
                    // on Android.
                    sessionId = Base64.encodeToString(sessionId.getBytes(), Base64.NO_WRAP);
                    Log.d("dalan agent sessionId after base 64");
                    userInfo.sessionID = sessionId;
                    JSONObject jsonObj = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                    Log.d("dalan agent userInfo: " + userInfo);
                    cb.onFinished(0, jsonObj);
                } else {
                    Log.d("dalan agent login fail");
                    cb.onFinished(4, null);
                }
            }
        }, new ActionListenerAdapter() {

            @Override
            public void onAccountLogout() {
                Log.d("dalan agent onAccountLogout");
                accountActionListener.onAccountLogout();
            }
        });
    }

    @Override
    public boolean onLoginRsp(String rsp) {
        Log.d("dalan agent loginRsp >>>>>> " + rsp);
        // The SDK sees the raw login response before the base class works out the return value.
        ChannelInterface.onLoginRsp(rsp);
        return super.onLoginRsp(rsp);
    }

    @Override
    public void logout(final Activity activity, final IDispatcherCb cb) {
        Log.d("dalan agent logout");
        ChannelInterface.logout(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int flag, JSONObject data) {
                // Only flag 22 is passed on. Any other flag from the SDK produces no callback at
                // all, so cb may never be called.
                if (22 == flag) {
                    Log.d("dalan agent logout success");
                    cb.onFinished(22, null);
                }
            }
        });
    }

    @Override
    public void charge(final Activity activity, String orderId,
                       String roleId, String roleName, String serverId,
                       String currencyName, String payInfo, int rate,
                       int realPayMoney, boolean allowUserChange, String notifyUrl, final IDispatcherCb cb) {
        Log.d("dalan agent charge");
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                    String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, final IDispatcherCb cb) {
        Log.d("dalan agent buy");
        // serverName comes from the field, not from a parameter, so it reflects the most recent
        // uploadUserData call.
        ChannelInterface.buy(activity, orderId, roleId, roleName, roleId, serverId, serverName, productName, productID, payInfo, productCount, realPayMoney, notifyUrl, "", new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if (retCode == 0) {
                    Log.d("dalan agent buy success");
                    cb.onFinished(0, null);
                } else {
                    Log.d("dalan agent buy fail");
                    // Any nonzero SDK code becomes 11, and the SDK's JSON reply is not passed on.
                    cb.onFinished(11, null);
                }
            }
        });
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        Log.d("dalan agent exit");
        ChannelInterface.exit(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int flag, JSONObject data) {
                // Only flags 25 and 26 are handled. Any other flag leaves cb uncalled.
                switch (flag) {

                    case 25:
                        Log.d("dalan agent exit with ui");
                        // A missing "content" defaults to 33, which counts as cancelling the exit.
                        int content = data.optInt("content", 33);
                        try {
                            // Any value other than 33 is reported as a confirmed exit with content
                            // 32. For example, both 32 and 99 give {"msg":"退出游戏","content":32}.
                            // The message strings are Chinese for "continue game" and "exit game".
                            if (content == 33) {
                                Log.d("dalan agent cancel exit");
                                JSONObject cbJSon = new JSONObject();
                                cbJSon.put("msg", "继续游戏");
                                cbJSon.put("content", 33);
                                cbJSon.put("extra", "");
                                cb.onFinished(25, cbJSon);
                            } else {
                                Log.d("dalan agent sure exit");
                                JSONObject cbJSon = new JSONObject();
                                cbJSon.put("msg", "退出游戏");
                                cbJSon.put("content", 32);
                                cbJSon.put("extra", "");
                                cb.onFinished(25, cbJSon);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 26:
                        Log.d("dalan agent exit without ui");
                        cb.onFinished(26, null);
                        break;

                }

            }
        });

    }

    @Override
    public void uploadUserData(Activity activity, JSONObject extra) {
        Log.d("dalan agent uploadUserData");
        // The base class gets the unchanged extra object before it is read here.
        super.uploadUserData(activity, extra);
        HashMap<String, Object> roleInfo = new HashMap<String, Object>();
        try {
            roleInfo.put("serverID", extra.getString("serverID"));
            serverName = extra.getString("serverName");
            roleInfo.put("serverName", serverName);
            roleInfo.put("roleID", extra.getString("roleID"));
            roleInfo.put("roleName", extra.getString("roleName"));
            roleInfo.put("roleLevel", extra.getInt("roleLevel"));
            roleInfo.put("vipLevel", extra.getInt("vipLevel"));
            roleInfo.put("balance", extra.getInt("balance"));
            roleInfo.put("partyName", extra.getString("partyName"));
            // Both timestamps are read as long, so values past the int range are kept as they are.
            roleInfo.put("role_create_time", extra.getLong("role_create_time"));
            roleInfo.put("role_update_time", extra.getLong("role_update_time"));
            // Only actions 1, 2 and 3 are copied. Any other value leaves "action" out of the map,
            // and the upload goes ahead without it.
            int action = extra.getInt("action");
            if (action == 1) {
                roleInfo.put("action", 1);
            } else if (action == 2) {
                roleInfo.put("action", 2);
            } else if (action == 3) {
                roleInfo.put("action", 3);
            }
            ChannelInterface.uploadUserData(activity, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Activity activity) {
        // Every lifecycle hook below keeps the same order: the base class first, then the SDK.
        super.onCreate(activity);
        ChannelInterface.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        ChannelInterface.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        ChannelInterface.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity, final IDispatcherCb cb) {
        // The callback goes only to the base class; the SDK resume call takes just the activity.
        super.onResume(activity, cb);
        ChannelInterface.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        ChannelInterface.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ChannelInterface.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ChannelInterface.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        ChannelInterface.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        ChannelInterface.onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean state,
                                     IDispatcherCb callback) {
        super.onWindowFocusChanged(activity, state, callback);
        // The SDK is told only the focus state; the callback stays with the base class.
        ChannelInterface.onWindowFocusChanged(activity, state);
    }


}
