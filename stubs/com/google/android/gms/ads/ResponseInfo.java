// Stand-in for Google Mobile Ads (not the vendor's code): details of a simulated ad response.
package com.google.android.gms.ads;

import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInfo {
    private final String adapterClassName;
    private final String responseId;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
        // The response id is a random UUID made here, not one sent by an ad server.
        this.responseId = UUID.randomUUID().toString();
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Response ID", responseId);
            json.put("Mediation Adapter Class Name", adapterClassName);
            json.put("Adapter Responses", new JSONArray());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
