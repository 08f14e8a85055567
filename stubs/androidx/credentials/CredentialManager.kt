// Stand-in for androidx.credentials (not the library's code): simulates Google sign-in against accounts that tests add with addGoogleAccount.
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import android.util.Log
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executor

class CredentialManager private constructor(private val context: Context) {

    /**
     * Picks the first device account that counts for the request's GetGoogleIdOption (with
     * filterByAuthorizedAccounts only accounts that signed in to that client id before) and
     * returns a Google ID token credential for it; runs without suspending.
     */
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        Log.i(TAG, "getCredential(clientId=${option?.serverClientId}, " +
            "filterByAuthorizedAccounts=${option?.filterByAuthorizedAccounts})")
        if (option == null) throw noCredential()

        val account: Account
        synchronized(lock) {
            account = accounts.values.firstOrNull {
                !option.filterByAuthorizedAccounts || option.serverClientId in it.authorizedClientIds
            } ?: run {
                Log.i(TAG, "getCredential: no account counts")
                throw noCredential()
            }
            account.authorizedClientIds.add(option.serverClientId)
            lastSignedIn = account.email
        }
        Log.i(TAG, "getCredential: signed in ${account.email}")
        val idToken = makeIdToken(account, option.serverClientId, option.nonce)
        return GetCredentialResponse(GoogleIdTokenCredential(account.email, idToken, account.displayName))
    }

    /**
     * Forgets which account signed in last (accounts and the client ids they authorized stay)
     * and reports success through the executor.
     */
    fun clearCredentialStateAsync(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        Log.i(TAG, "clearCredentialStateAsync")
        synchronized(lock) { lastSignedIn = null }
        executor.execute { callback.onResult(null) }
    }

    private class Account(val email: String, var displayName: String, val sub: String) {
        val authorizedClientIds = mutableSetOf<String>()
    }

    companion object {
        private const val TAG = "CredentialManager"
        private val lock = Any()
        private val accounts = LinkedHashMap<String, Account>()
        private var lastSignedIn: String? = null
        private val random = SecureRandom()

        @JvmStatic
        fun create(context: Context): CredentialManager = CredentialManager(context)

        /**
         * Adds a Google account to the simulated device; adding an email again only updates its
         * display name (its "sub" and authorized client ids stay).
         */
        @JvmStatic
        fun addGoogleAccount(email: String, displayName: String) {
            Log.i(TAG, "addGoogleAccount($email)")
            synchronized(lock) {
                val existing = accounts[email]
                if (existing != null) {
                    existing.displayName = displayName
                } else {
                    accounts[email] = Account(email, displayName, newSub())
                }
            }
        }

        private fun noCredential() = GetCredentialException(
            "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", "No credentials available")

        /** 21 digits, the first not zero. */
        private fun newSub(): String = buildString {
            append(1 + random.nextInt(9))
            repeat(20) { append(random.nextInt(10)) }
        }

        private fun makeIdToken(account: Account, clientId: String, nonce: String?): String {
            val encoder = Base64.getUrlEncoder().withoutPadding()
            val header = JSONObject().put("alg", "RS256").put("typ", "JWT")
            val now = System.currentTimeMillis() / 1000
            val claims = JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("sub", account.sub)
                .put("email", account.email)
                .put("name", account.displayName)
                .put("aud", clientId)
                .put("iat", now)
                .put("exp", now + 3600)
            if (nonce != null) claims.put("nonce", nonce)
            val signature = ByteArray(256).also { random.nextBytes(it) }
            return listOf(
                encoder.encodeToString(header.toString().toByteArray(Charsets.UTF_8)),
                encoder.encodeToString(claims.toString().toByteArray(Charsets.UTF_8)),
                encoder.encodeToString(signature),
            ).joinToString(".")
        }
    }
}
