/*
 * Signs a user in with Google through Credential Manager, reports the result through LoginUtils
 * with code 1, and closes the host activity on most outcomes. signIn stores the client ID in webId
 * and asks only for accounts that have already authorized the app. A GetCredentialException goes
 * to handleError, which may retry once through signInGoogle with every account shown. A returned
 * credential is sorted by type in handleSignIn, and only a Google ID token reaches
 * handleGoogleCustomCredential, which reads the token's "sub" claim and builds the success JSON.
 * Sign-out is separate: clearUserCredentials clears the credential state and sends a reSignOutData
 * JSON to Unity.
 */
package com.solnevik.login

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.Toast

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.core.UnityPlayerBridge

import java.security.SecureRandom
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class LoginGoogle(private val activity: Activity) {
    private val credentialManager: CredentialManager = CredentialManager.create(activity)
    /**
     * Holds the server client ID between the first attempt and the retry; it stays empty until
     * signIn runs, and while it is empty signInGoogle returns without requesting anything.
     */
    private var webId = ""
    private val TAG = "GoogleSignIn"

    /**
     * Entry point for a login and the only place webId is set. Failures here reach handleError
     * with its default retry of true, so one missing-credential failure can start a second
     * attempt.
     */
    fun signIn(clientID:String) {

        webId = clientID

        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(true) // true 只显示之前登录过的  // false 可以显示没有授权过的账户
            .setServerClientId(clientID)
            .setAutoSelectEnabled(true)
            .setNonce(generateNonce())
            .build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // Each call builds a new scope on the main thread and keeps no reference to it, so nothing
        // here cancels the request. getCredential suspends while the account picker is shown and
        // then throws or returns.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result: GetCredentialResponse = credentialManager.getCredential(activity,request)
                handleSignIn(result)
            } catch (e: GetCredentialException) {
                handleError(e)
            }
        }
    }

    /**
     * Second attempt, reached from handleError. Its own failure calls handleError with retry
     * false, so a login makes at most two requests.
     */
    fun signInGoogle() {
        if (TextUtils.isEmpty(webId)) {
            Log.e(TAG, "clientID is null")
            return
        }
        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)  // 再次调登录时true 只显示之前登录过的  false 显示全部
            .setServerClientId(webId)
            .setAutoSelectEnabled(true)
            .setNonce(generateNonce())
            .build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result: GetCredentialResponse = credentialManager.getCredential(activity,request)
                handleSignIn(result)
            } catch (e: GetCredentialException) {
                handleError(e, false)
            }
        }
    }

    /**
     * Only a CustomCredential whose type is the Google ID token type can lead to success. Passkey,
     * password and other custom credentials are all reported through getLoginError with code 1.
     */
    private fun handleSignIn(result: GetCredentialResponse) {
        val credential = result.credential

        if (credential is PublicKeyCredential) {
            // 处理公钥凭证
            activity.finish()
            LoginUtils.getLoginError("Google 登录失败: 解析 CustomCredential 失败",1)
        } else if (credential is PasswordCredential) {
            Log.e(TAG,"CustomCredential--${credential.type}")
            // 处理密码凭证
            activity.finish()
            LoginUtils.getLoginError("Google 登录失败: 解析 CustomCredential 失败",1)
        } else if (credential is CustomCredential) {
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                handleGoogleCustomCredential(credential)
            } else {
                Log.e(TAG, "Unexpected type of credential")
                // Catch-all for unexpected custom credential types.

                LoginUtils.getLoginError("Google 登录失败: 解析 CustomCredential 失败",1)
                activity.finish()
            }
        } else {
            Log.e(TAG, "Unexpected type of credential")
            // Catch-all for unexpected credential types.
            LoginUtils.getLoginError("Google登录获取用户信息失败未知类型的凭据",1)

        }
    }

    private fun handleGoogleCustomCredential(credential: CustomCredential) {

        try {
            // createFrom reads the credential's data bundle and throws if that data is not a valid
            // Google ID token; the catch below turns this into a login error and closes the
            // activity.
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

            Log.d(TAG, "Google CustomCredential Bundle 数据: $googleIdTokenCredential")
            val token = googleIdTokenCredential.idToken
            val email = googleIdTokenCredential.id
            val name = googleIdTokenCredential.displayName

            val decodedIdData = decodeIdToken(token)
            // Yields null when the payload could not be decoded, has no "sub" claim, or holds a
            // value that is not a string.
            val userID = decodedIdData?.get("sub") as? String

            val loginInfo = JSONObject().apply {
                // org.json drops a key whose value is null, so an undecodable token leaves "id"
                // out of loginInfo; the login still counts as a success.
                put("id", userID)
                put("name", name)
                put("email", email)
                put("token", token) // raw token

            }

            Log.d(TAG, "Google 登录成功: id=$userID, name=$name")
            LoginUtils.getLoginSuccess(loginInfo, 1)
            activity.finish()

        } catch (e: Exception) {
            Log.e(TAG, "解析 CustomCredential 失败", e)

            LoginUtils.getLoginError("Google 登录失败: 解析 CustomCredential 失败",1)
            activity.finish()
        }
    }

    /**
     * An ID token is a JWT with three dot-separated base64url parts (header.payload.signature).
     * Only the second part is decoded as URL-safe Base64 and parsed by Gson into a map, where
     * numeric claims become Double. A token with no dot makes parts[1] throw, and any exception
     * ends in a logged error and null.
     */
    private fun decodeIdToken(idToken: String): Map<String, Any>? {
        return try {
            val parts = idToken.split(".")
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE))
            Gson().fromJson(payload, object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            Log.e("GoogleLogin", "ID Token 解析失败: ${e.message}")
            null
        }
    }

    private fun handleError(e: GetCredentialException, retry: Boolean = true) {
        Log.e(TAG,"GoogleSignIn异常:${e.message}\r\nwebId:${webId}")
        // A missing-credential failure on the first pass retries once through signInGoogle with
        // the authorized-accounts filter off, so accounts never used with this app can be picked;
        // signInGoogle reads webId, which only signIn sets. A failure there is reported.
        if (retry && e.type?.contains("TYPE_NO_CREDENTIAL") == true) {
            // 处理 TYPE_NO_CREDENTIAL 异常
            Log.e("GoogleSignIn", "未授权的 Google 账户，TYPE_NO_CREDENTIAL")
            signInGoogle()

        }else {
            Log.e("GoogleSignIn", "发生了错误: ${e.message}", e)
            // 处理其他类型的异常
            Toast.makeText(activity, "登录失败，请稍后再试", Toast.LENGTH_LONG).show()
            LoginUtils.getLoginError("Google登录获取用户信息失败${e.message}",1)

            activity.finish()
        }
    }

    /**
     * Builds a new nonce for every request: 16 random bytes encode to a 24-character Base64
     * string, including two padding characters, with no line breaks.
     */
    private fun generateNonce(): String {
        val randomBytes = ByteArray(16)
        SecureRandom().nextBytes(randomBytes)
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP)
    }

    /**
     * Builds the sign-out payload sent to Unity. Because org.json drops null values, a null msg,
     * such as an exception with no message, leaves "Msg" out.
     */
    fun reSignOutData(code: Int, msg: String?, data: String?) : JSONObject {
        return JSONObject().apply {
            put("Code", code)
            put("Msg", msg)
            put("Data", data)
            put("Platform", "google")
        }
    }

    fun clearUserCredentials() {
        val clearRequest = ClearCredentialStateRequest()
        // Each call creates its own single-thread executor, and the callback below shuts it down
        // once a result or error has arrived.
        val executor = Executors.newSingleThreadExecutor()

        // The callbacks run on a new single-thread executor, not the main thread, so they call
        // UnityPlayerBridge directly and never touch the activity; each shuts its executor down.
        credentialManager.clearCredentialStateAsync(clearRequest, null,
            executor, object : CredentialManagerCallback<Void?,
                    ClearCredentialException> {
            override fun onError(e: ClearCredentialException) {
                executor.shutdown()
                Log.e("GoogleSignIn", "Error clearing credentials: ${e.message}")
                // An error is reported with Code 201 and the exception's message, and success with
                // Code 200; both call the onSignOutCallback method of the PottingMobile Unity
                // object.
                UnityPlayerBridge.sendMsg("PottingMobile",
                    "onSignOutCallback",
                    reSignOutData(201,e.message , "").toString()
                )


            }

            override fun onResult(result: Void?) {
                executor.shutdown()
                Log.e("GoogleSignIn", "Credentials successfully cleared.")
                // 发送登出事件到 Unity
                UnityPlayerBridge.sendMsg("PottingMobile",
                    "onSignOutCallback",
                    reSignOutData(200,"sign out successfully" , "").toString()
                )
            }

        })
    }


}
