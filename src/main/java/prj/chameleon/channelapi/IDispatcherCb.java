/*
 * Every channel job answers through this callback; for example, Dalan's buy answers 0 when paid
 * and 11 when unpaid.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * The game's callback: a result code and its data, null where there is none.
 */
public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
