// Stand-in for androidx.credentials (not the library's code): base class of every credential a sign-in returns.
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)
