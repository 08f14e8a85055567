// Stand-in for androidx.credentials (not the library's code): a saved user name and password.
package androidx.credentials

import android.os.Bundle

class PasswordCredential(id: String, password: String) :
    Credential(TYPE_PASSWORD_CREDENTIAL, toBundle(id, password)) {

    companion object {
        const val TYPE_PASSWORD_CREDENTIAL = "android.credentials.TYPE_PASSWORD_CREDENTIAL"

        private fun toBundle(id: String, password: String): Bundle = Bundle().apply {
            putString("androidx.credentials.BUNDLE_KEY_ID", id)
            putString("androidx.credentials.BUNDLE_KEY_PASSWORD", password)
        }
    }
}
