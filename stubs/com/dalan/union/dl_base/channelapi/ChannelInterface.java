// Stand-in for the channel SDK (a sign-in and billing service that can't be had here). It reads
// its settings from the host app's meta-data, signs in this device's guest account, answers every
// purchase unpaid, shows a plain exit dialog, and logs what it receives under the tag "dl_base".
package com.dalan.union.dl_base.channelapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalan.union.dl_base.adapter.ActionListenerAdapter;
import com.dalan.union.dl_base.interfaces.IDispatcherCb;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInterface {

    public static final String TAG = "dl_base";

    private static String gameId;
    private static String channelId;
    private static String gameName;
    private static String gameVersion;
    private static String gameChannelId;
    private static boolean initialized;
    private static boolean signedIn;
    private static ActionListenerAdapter listener;
    private static boolean paid;

    private static void log(String msg) {
        android.util.Log.d(TAG, msg);
    }

    private static String meta(Bundle metaData, String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Reads dl_game_id, dl_channel_id, dl_game_name, dl_game_version and dl_game_channel_id: 0 when all are there, else 1. */
    public static void init(Activity activity, boolean debug, IDispatcherCb cb) {
        log("init debug=" + debug);
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            log("init: " + e);
        }
        gameId = meta(metaData, "dl_game_id");
        channelId = meta(metaData, "dl_channel_id");
        gameName = meta(metaData, "dl_game_name");
        gameVersion = meta(metaData, "dl_game_version");
        gameChannelId = meta(metaData, "dl_game_channel_id");
        initialized = gameId != null && channelId != null && gameName != null
                && gameVersion != null && gameChannelId != null;
        signedIn = false;
        listener = null;
        cb.onFinished(initialized ? 0 : 1, null);
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getChannelID() {
        return channelId;
    }

    public static String getGameName() {
        return gameName;
    }

    public static String getGameVersion() {
        return gameVersion;
    }

    public static String getGameChannelId() {
        return gameChannelId;
    }

    /** Signs in the device's guest account: 0 with {"uid", "session_id"}, or 1 before a successful init. */
    public static void login(Activity activity, IDispatcherCb cb, ActionListenerAdapter actionListener) {
        log("login");
        if (!initialized) {
            cb.onFinished(1, null);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            cb.onFinished(1, null);
            return;
        }
        signedIn = true;
        listener = actionListener;
        cb.onFinished(0, data);
    }

    public static void onLoginRsp(String rsp) {
        log("onLoginRsp " + rsp);
    }

    /** 22 and then the listener's onAccountLogout when an account is signed in, else 23. */
    public static void logout(Activity activity, IDispatcherCb cb) {
        log("logout");
        if (!signedIn) {
            cb.onFinished(23, null);
            return;
        }
        signedIn = false;
        cb.onFinished(22, null);
        if (listener != null) {
            listener.onAccountLogout();
        }
    }

    /** For a test's own call only: makes buy answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Logs the order; answers 1 (unpaid) unless a test has called setPaid(true). */
    public static void buy(Activity activity, String orderId, String roleId, String roleName, String userId,
                           String serverId, String serverName, String productName, String productId,
                           String payInfo, int productCount, int realPayMoney, String notifyUrl,
                           String extra, IDispatcherCb cb) {
        log("buy orderId=" + orderId + " serverName=" + serverName + " productId=" + productId
                + " productCount=" + productCount + " realPayMoney=" + realPayMoney);
        cb.onFinished(paid ? 0 : 1, null);
    }

    /** 26 with null before a successful init; else a dialog whose buttons answer 25 with content 32 (quit) or 33 (continue). */
    public static void exit(Activity activity, final IDispatcherCb cb) {
        log("exit");
        if (!initialized) {
            cb.onFinished(26, null);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject data = new JSONObject();
                try {
                    data.put("content", which == DialogInterface.BUTTON_POSITIVE ? 32 : 33);
                } catch (JSONException e) {
                    log("exit: " + e);
                }
                cb.onFinished(25, data);
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出游戏", answer)
                .setNegativeButton("继续游戏", answer)
                .show();
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> roleInfo) {
        log("uploadUserData " + roleInfo);
    }

    public static void onCreate(Activity activity) {
        log("onCreate");
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onRestart(Activity activity) {
        log("onRestart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult");
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged");
    }
}
