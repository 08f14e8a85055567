// Stand-in for androidx.credentials (not the library's code): a passkey sign-in result carrying the authentication response JSON.
package androidx.credentials

import android.os.Bundle

class PublicKeyCredential(authenticationResponseJson: String) :
    Credential(TYPE_PUBLIC_KEY_CREDENTIAL, toBundle(authenticationResponseJson)) {

    companion object {
        const val TYPE_PUBLIC_KEY_CREDENTIAL = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL"

        private fun toBundle(json: String): Bundle = Bundle().apply {
            putString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON", json)
        }
    }
}
