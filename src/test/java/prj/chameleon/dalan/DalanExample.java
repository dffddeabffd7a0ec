/*
 * Runs every channel job once under Robolectric, in the order a game would, and prints each
 * callback as "job -> code data" without asserting anything. The meta-data goes in before init,
 * login comes before logout, and uploadUserData comes before buy so that the order carries the
 * server name. With this SDK the output runs: init 0, login 0 with the login JSON, onLoginRsp
 * true, buy 11, logout 22 then onAccountLogout, and exit 25 with content 33.
 */
package prj.chameleon.dalan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

/**
 * The start: plays the game's part, calls every job once and prints each callback.
 * Run with: mvn -B -q test -Dtest=DalanExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class DalanExample {

    private static IDispatcherCb printer(final String job) {
        return new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                System.out.println(job + " -> " + retCode + " " + data);
            }
        };
    }

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The part of the game's manifest that the channel SDK reads.
        Bundle metaData = new Bundle();
        metaData.putInt("dl_game_id", 10);
        metaData.putInt("dl_channel_id", 3);
        metaData.putString("dl_game_name", "demo");
        metaData.putString("dl_game_version", "1.0");
        // Without this key, init answers 4, and login and exit then answer 4 and 26.
        metaData.putInt("dl_game_channel_id", 7);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        DalanAgentChannelApi api = new DalanAgentChannelApi();
        // This id comes back as channelId in the login JSON.
        api.setChannelId("dalan");
        api.init(activity, false, printer("init"));
        api.onCreate(activity);
        api.login(activity, printer("login"), new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                System.out.println("onAccountLogout");
            }
        });
        // Prints true, because code 0 is the only success.
        System.out.println("onLoginRsp -> " + api.onLoginRsp("{\"code\":0}"));
        JSONObject role = new JSONObject()
                .put("serverID", "s1").put("serverName", "Server 1")
                .put("roleID", "r1").put("roleName", "Hero").put("roleLevel", 12)
                .put("vipLevel", 2).put("balance", 300).put("partyName", "Guild")
                .put("role_create_time", 1700000000L).put("role_update_time", 1700003600L)
                .put("action", 2);
        api.uploadUserData(activity, role);
        // Answers 11, because the SDK reports every purchase as unpaid unless a test turns paid
        // on.
        api.buy(activity, "order-1", "r1", "Hero", "s1", "Gems", "gem60", "", 1, 600, "", printer("buy"));
        api.logout(activity, printer("logout"));
        api.exit(activity, printer("exit"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
