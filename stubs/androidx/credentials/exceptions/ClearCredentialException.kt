// Stand-in for androidx.credentials (not the library's code): a failed clearCredentialState call, with a type string naming the cause.
package androidx.credentials.exceptions

open class ClearCredentialException(val type: String, message: String? = null) : Exception(message)
