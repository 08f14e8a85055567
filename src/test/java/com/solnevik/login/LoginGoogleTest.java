/*
 * Drives Google sign-in and sign-out through LoginGoogle against the simulated CredentialManager
 * and checks what reaches Unity, the credential log and the activity. Results are read from the
 * JSON after the "PottingMobile.onSignInCallback " prefix, and the ID token's claims are decoded
 * so the returned id and audience can be tied to the account.
 */
package com.solnevik.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import androidx.credentials.CredentialManager;

import com.solnevik.SdkTestBase;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class LoginGoogleTest extends SdkTestBase {

    @Test
    public void signInFallsBackToAnyAccountThenUsesTheAuthorizedOne() throws Exception {
        // The new account has no authorized client ids, so a lookup filtered by authorized
        // accounts finds nothing and sign-in has to retry with the filter off.
        CredentialManager.addGoogleAccount("player@example.com", "Player One");
        new LoginGoogle(activity).signIn("client-first");
        idle();
        assertTrue(logs("CredentialManager").contains("getCredential(clientId=client-first, filterByAuthorizedAccounts=false)"));
        JSONObject answer = new JSONObject(logs("Unity").get(0).substring("PottingMobile.onSignInCallback ".length()));
        assertEquals(200, answer.getInt("Code"));
        assertEquals("google", answer.getString("Platform"));
        JSONObject data = answer.getJSONObject("Data");
        assertEquals("player@example.com", data.getString("email"));
        assertEquals("Player One", data.getString("name"));
        String token = data.getString("token");
        // The token is header.claims.signature, each part URL-safe Base64 without padding; the
        // middle part holds sub and aud.
        JSONObject claims = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE)));
        assertEquals(claims.getString("sub"), data.getString("id"));
        assertEquals("client-first", claims.getString("aud"));
        assertTrue(activity.isFinishing());

        org.robolectric.shadows.ShadowLog.clear();
        // The first sign-in added client-first to the account's authorized ids, so this time the
        // filtered lookup succeeds and no unfiltered retry is logged.
        new LoginGoogle(activity).signIn("client-first");
        idle();
        assertFalse(logged("CredentialManager", "filterByAuthorizedAccounts=false"));
        assertTrue(logged("Unity", "\"Code\":200"));
    }

    @Test
    public void signInWithoutAnyAccountEndsInAnError() throws Exception {
        // The accounts map is static and outlives each test, so it is emptied through reflection
        // to leave no account for either lookup.
        Field accounts = CredentialManager.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        ((Map<?, ?>) accounts.get(null)).clear();
        new LoginGoogle(activity).signIn("client-none");
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the first try and the one with any account, then the error reaches Unity
        assertEquals(2, logs("CredentialManager").stream().filter(m -> m.startsWith("getCredential(")).count());
        assertTrue(logged("Unity", "onSignInCallback {\"Code\":201"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInGoogleNeedsAClientIdFirst() {
        // With no client id given beforehand, the call stops at the log line and never reaches
        // Unity or the credential manager.
        new LoginGoogle(activity).signInGoogle();
        idle();
        assertTrue(logs("GoogleSignIn").contains("clientID is null"));
        assertTrue(unity().isEmpty());
        assertTrue(logs("CredentialManager").isEmpty());
    }

    @Test
    public void signOutAnswersUnity() throws Exception {
        new LoginGoogle(activity).clearUserCredentials();
        // The sign-out answer comes through the executor passed to clearCredentialStateAsync, so
        // the test waits for the Unity message instead of draining the looper once.
        waitFor(() -> logged("Unity", "onSignOutCallback"));
        JSONObject answer = new JSONObject(logs("Unity").get(0).substring("PottingMobile.onSignOutCallback ".length()));
        assertEquals(200, answer.getInt("Code"));
        assertEquals("google", answer.getString("Platform"));
    }
}
