// Stand-in for androidx.credentials (not the library's code): a credential of a provider-defined type (e.g. a Google ID token).
package androidx.credentials

import android.os.Bundle

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)
