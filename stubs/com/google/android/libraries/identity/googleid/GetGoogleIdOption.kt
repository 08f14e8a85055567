// Stand-in for com.google.android.libraries.identity.googleid (not the library's code): the request option asking for a Google ID token.
package com.google.android.libraries.identity.googleid

import androidx.credentials.CredentialOption

/**
 * The Builder's unset fields give an empty client id, authorized-account filtering on, auto-select
 * off and no nonce.
 */
class GetGoogleIdOption private constructor(
    val serverClientId: String,
    val filterByAuthorizedAccounts: Boolean,
    val autoSelectEnabled: Boolean,
    val nonce: String?,
) : CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {

    class Builder {
        private var serverClientId = ""
        private var filterByAuthorizedAccounts = true
        private var autoSelectEnabled = false
        private var nonce: String? = null

        fun setFilterByAuthorizedAccounts(filterByAuthorizedAccounts: Boolean): Builder {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts
            return this
        }

        fun setServerClientId(serverClientId: String): Builder {
            this.serverClientId = serverClientId
            return this
        }

        fun setAutoSelectEnabled(autoSelectEnabled: Boolean): Builder {
            this.autoSelectEnabled = autoSelectEnabled
            return this
        }

        fun setNonce(nonce: String?): Builder {
            this.nonce = nonce
            return this
        }

        fun build(): GetGoogleIdOption =
            GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts, autoSelectEnabled, nonce)
    }
}
