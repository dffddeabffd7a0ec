/*
 * Holds the signed-in account's uid, name and session id as plain public fields; toString shows
 * any null field as "null".
 */
package prj.chameleon.channelapi;

/**
 * The account that the channel signed in.
 */
public class UserInfo {

    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
    }
}
