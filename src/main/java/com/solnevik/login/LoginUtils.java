/*
 * Builds the JSON sign-in answer with the keys Code, Msg, Data and Platform and sends it to
 * Unity's PottingMobile object through onSignInCallback. Success sends code 200 with the user info
 * object; an error sends 201 with an empty Data string.
 */
package com.solnevik.login;

import com.solnevik.core.UnityPlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the sign-in result to Unity in the shape LoginGoogle.reSignOutData gives sign-out.
 */
public class LoginUtils {

    public static void getLoginSuccess(JSONObject info, int platform) {
        send(200, "sign in successfully", info, platform);
    }

    public static void getLoginError(String message, int platform) {
        send(201, message, "", platform);
    }

    private static void send(int code, String msg, Object data, int platform) {
        JSONObject result = new JSONObject();
        try {
            // On a JSONException only the trace is printed, and the message still goes out with
            // the keys added so far; platform 1 becomes "google" and 3 becomes "3".
            result.put("Code", code);
            result.put("Msg", msg);
            result.put("Data", data);
            // 1 为 Google 登录
            result.put("Platform", platform == 1 ? "google" : String.valueOf(platform));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayerBridge.sendMsg("PottingMobile", "onSignInCallback", result.toString());
    }
}
