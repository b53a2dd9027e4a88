// Stand-in for the growth SDK (com.growthyourapp.sdk), which no registry serves: only what the app calls.
// Its remote dashboard is not rebuilt, so no configuration arrives and it stays empty.
package com.growthyourapp.sdk;

import android.content.Context;

import org.json.JSONObject;

public class Sdk {

    private final JSONObject configuration = new JSONObject();

    public void Init(Context context, IResponseResult result) {
        result.onSuccess();
    }

    public JSONObject getConfiguration() {
        return configuration;
    }
}
