/*
 * Puts the six login fields, from uid through extra, into one new JSONObject and returns it, even
 * when a put fails.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON objects that the game receives and sends on to its server.
 */
public class JsonMaker {

    /**
     * The login result the game sends to its server for verification.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String channelId,
                                               boolean isNewUser, String extra) {
        JSONObject obj = new JSONObject();
        try {
            // A null string value removes its key rather than storing JSON null, so a null uid
            // gives an object with no "uid" at all.
            obj.put("uid", uid);
            obj.put("name", name);
            obj.put("sessionID", sessionID);
            obj.put("channelId", channelId);
            obj.put("isNewUser", isNewUser);
            obj.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
