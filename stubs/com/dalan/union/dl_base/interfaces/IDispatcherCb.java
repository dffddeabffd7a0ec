// Stand-in for the channel SDK's callback type, which can't be had here.
package com.dalan.union.dl_base.interfaces;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int flag, JSONObject data);
}
