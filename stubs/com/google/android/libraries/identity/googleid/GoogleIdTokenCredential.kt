// Stand-in for com.google.android.libraries.identity.googleid (not the library's code): a Google sign-in result (ID token, email, name) carried as a CustomCredential.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CustomCredential

class GoogleIdTokenCredential(
    /** The account's email address. */
    val id: String,
    val idToken: String,
    val displayName: String?,
) : CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName)) {

    override fun toString(): String = "GoogleIdTokenCredential(id=$id, displayName=$displayName)"

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        private const val KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID"
        private const val KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"
        private const val KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME"

        private fun toBundle(id: String, idToken: String, displayName: String?): Bundle = Bundle().apply {
            putString(KEY_ID, id)
            putString(KEY_ID_TOKEN, idToken)
            putString(KEY_DISPLAY_NAME, displayName)
        }

        /** Reads a credential back from a CustomCredential's data; a Bundle without an id or token is rejected. */
        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString(KEY_ID)
            val idToken = data.getString(KEY_ID_TOKEN)
            require(id != null && idToken != null) { "Bundle does not hold a Google ID token credential" }
            return GoogleIdTokenCredential(id, idToken, data.getString(KEY_DISPLAY_NAME))
        }
    }
}
