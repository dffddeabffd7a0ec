/*
 * Drives DalanAgentChannelApi under Robolectric as the game would, against ChannelInterface. Each
 * test calls init wherever a job needs it. Every callback goes into events as "code data" and into
 * data as its JSON, and what reached the SDK is read back from its lines logged under
 * ChannelInterface.TAG. Assertions use exact indices, so they count every callback, init's
 * included, and they rely on that log starting empty in each test.
 */
package prj.chameleon.dalan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.dalan.union.dl_base.channelapi.ChannelInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

@RunWith(RobolectricTestRunner.class)
public class DalanAgentChannelApiTest {

    private Activity activity;
    private DalanAgentChannelApi api;
    /** Each callback as "code data", and "onAccountLogout" for the listener, in order. */
    private final List<String> events = new ArrayList<String>();
    /**
     * Holds each callback's JSON at the same index as its line in events; listener calls add
     * nothing here.
     */
    private final List<JSONObject> data = new ArrayList<JSONObject>();

    private final IDispatcherCb cb = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject json) {
            events.add(retCode + " " + json);
            data.add(json);
        }
    };

    private final IAccountActionListener listener = new IAccountActionListener() {
        @Override
        public void onAccountLogout() {
            events.add("onAccountLogout");
        }
    };

    /**
     * Builds a new adapter for every test; the channel id set here comes back as channelId in the
     * login JSON.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new DalanAgentChannelApi();
        api.setChannelId("dalan");
    }

    /**
     * Puts the manifest meta-data into Robolectric's package info, where the SDK's init reads it.
     * Passing false leaves out dl_game_channel_id, so init answers 4 and the SDK stays
     * uninitialized until the next init(true).
     */
    private void init(boolean allMetaData) {
        Bundle metaData = new Bundle();
        metaData.putInt("dl_game_id", 10);
        metaData.putInt("dl_channel_id", 3);
        metaData.putString("dl_game_name", "demo");
        metaData.putString("dl_game_version", "1.0");
        if (allMetaData) {
            metaData.putInt("dl_game_channel_id", 7);
        }
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        api.init(activity, false, cb);
    }

    private List<String> sdkLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChannelInterface.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Returns the last logged line that starts with prefix, or null when none does; a null makes
     * the caller's contains fail with a NullPointerException rather than an assertion.
     */
    private String lastSdkLine(String prefix) {
        String found = null;
        for (String line : sdkLog()) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }

    private JSONObject role() throws Exception {
        return new JSONObject()
                .put("serverID", "s1").put("serverName", "Server 1")
                .put("roleID", "r1").put("roleName", "Hero").put("roleLevel", 12)
                .put("vipLevel", 2).put("balance", 300).put("partyName", "Guild")
                .put("role_create_time", 1700000000L).put("role_update_time", 1700003600L)
                .put("action", 2);
    }

    /**
     * Opens the SDK's exit dialog and clicks one button. The dialog hands the click to its
     * listener through the main looper, so idle() must run before the callback shows up in events.
     */
    private void pressExit(int button) {
        api.exit(activity, cb);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAnswersZeroWithAllMetaDataAndFourWithout() {
        init(true);
        init(false);
        // One init callback each: all five meta-data keys give 0, and leaving out
        // dl_game_channel_id gives 4.
        assertEquals(Arrays.asList("0 null", "4 null"), events);
    }

    @Test
    public void loginAnswersTheLoginJsonAndFourBeforeInit() throws Exception {
        init(true);
        api.login(activity, cb, listener);
        JSONObject login = data.get(1);
        assertEquals("0", events.get(1).split(" ")[0]);
        // The uid is the one the SDK keeps in its "dl_base" preferences, so it stays the same
        // across logins on one device.
        assertEquals(activity.getSharedPreferences(ChannelInterface.TAG, Activity.MODE_PRIVATE).getString("uid", null),
                login.getString("uid"));
        assertEquals("dalan", login.getString("channelId"));
        // sessionID is Base64 of a UTF-8 string of six '#'-joined parts, here
        // "10#3#demo#1.0#<x>#7": the meta-data values, with a non-empty part 4 before the game
        // channel id.
        String[] session = new String(Base64.decode(login.getString("sessionID"), Base64.NO_WRAP), "UTF-8").split("#");
        assertEquals(6, session.length);
        assertEquals("10 3 demo 1.0 7", session[0] + " " + session[1] + " " + session[2] + " " + session[3] + " " + session[5]);
        assertFalse(session[4].isEmpty());

        init(false);
        api.login(activity, cb, listener);
        // Index 3 comes after init(false)'s own 4 at index 2; login before a successful init
        // answers 4.
        assertEquals("4 null", events.get(3));
    }

    @Test
    public void onLoginRspIsTrueOnlyForCodeZeroAndReachesTheSdk() {
        assertTrue(api.onLoginRsp("{\"code\":0}"));
        assertFalse(api.onLoginRsp("{\"code\":1}"));
        assertFalse(api.onLoginRsp("not json"));
        assertEquals("onLoginRsp {\"code\":0}", sdkLog().get(0));
    }

    @Test
    public void logoutAnswers22ThenTellsTheListenerAndNothingWhenSignedOut() {
        init(true);
        api.login(activity, cb, listener);
        events.clear();
        api.logout(activity, cb);
        // The second logout, with no account signed in, must add no event at all.
        api.logout(activity, cb);
        assertEquals(Arrays.asList("22 null", "onAccountLogout"), events);
    }

    @Test
    public void buyAnswers11UnpaidAnd0PaidWithTheUploadedServerName() throws Exception {
        init(true);
        api.buy(activity, "o1", "r1", "Hero", "s1", "Gems", "gem60", "", 1, 600, "", cb);
        // Before any role upload, the server name reaches the SDK empty, not "null".
        assertTrue(lastSdkLine("buy").contains("serverName= productId=gem60"));
        api.uploadUserData(activity, role());
        // paid is static in ChannelInterface, so finally turns it off again even if buy throws,
        // which keeps it out of later tests.
        ChannelInterface.setPaid(true);
        try {
            api.buy(activity, "o2", "r1", "Hero", "s1", "Gems", "gem60", "", 1, 600, "", cb);
        } finally {
            ChannelInterface.setPaid(false);
        }
        assertTrue(lastSdkLine("buy").contains("orderId=o2 serverName=Server 1 "));
        // These are init's 0, the unpaid buy's 11 and the paid buy's 0.
        assertEquals(Arrays.asList("0 null", "11 null", "0 null"), events);
    }

    @Test
    public void exitAnswers25ForEitherButtonAnd26BeforeInit() throws Exception {
        init(true);
        pressExit(DialogInterface.BUTTON_NEGATIVE);
        pressExit(DialogInterface.BUTTON_POSITIVE);
        // substring(3) drops "25 "; the negative button answers with its own label as msg, content
        // 33 and an empty extra.
        assertEquals("{\"msg\":\"继续游戏\",\"content\":33,\"extra\":\"\"}", events.get(1).substring(3));
        assertEquals("25", events.get(2).substring(0, 2));
        assertEquals("退出游戏", data.get(2).getString("msg"));
        // The positive button answers with its own label as msg and content 32.
        assertEquals(32, data.get(2).getInt("content"));

        init(false);
        api.exit(activity, cb);
        // Index 3 is init(false)'s 4; exit before a successful init answers 26 and shows no
        // dialog.
        assertEquals("26 null", events.get(4));
    }

    @Test
    public void uploadUserDataSendsTheRoleLeavesOutOtherActionsAndSkipsAnIncompleteRole() throws Exception {
        api.uploadUserData(activity, role());
        String line = lastSdkLine("uploadUserData");
        for (String field : new String[]{"serverID=s1", "serverName=Server 1", "roleID=r1", "roleName=Hero",
                "roleLevel=12", "vipLevel=2", "balance=300", "partyName=Guild",
                "role_create_time=1700000000", "role_update_time=1700003600", "action=2"}) {
            assertTrue(field, line.contains(field));
        }
        // Any action other than 2, here 4, reaches the SDK with the role but without the action
        // key.
        api.uploadUserData(activity, role().put("action", 4));
        assertFalse(lastSdkLine("uploadUserData").contains("action"));
        JSONObject noRoleId = role();
        noRoleId.remove("roleID");
        api.uploadUserData(activity, noRoleId);
        // A role without roleID never reaches the SDK: the log holds only the two earlier uploads.
        assertEquals(2, sdkLog().size());
    }

    @Test
    public void everyLifecycleHookReachesTheSdk() {
        api.onCreate(activity);
        api.onStart(activity);
        api.onRestart(activity);
        api.onResume(activity, cb);
        api.onPause(activity);
        api.onStop(activity);
        api.onDestroy(activity);
        api.onNewIntent(activity, null);
        api.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        api.onWindowFocusChanged(activity, true, cb);
        // Each hook logs just its name, once, in call order; nothing else logs here because init
        // never ran.
        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult", "onWindowFocusChanged"), sdkLog());
    }
}
