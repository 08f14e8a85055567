// Stand-in for Google Mobile Ads (not the vendor's code): an ad error with code, message and domain.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", code);
            json.put("Message", message);
            json.put("Domain", domain);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
