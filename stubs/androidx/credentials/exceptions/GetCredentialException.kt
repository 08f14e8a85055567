// Stand-in for androidx.credentials (not the library's code): a failed getCredential call, with a type string naming the cause.
package androidx.credentials.exceptions

open class GetCredentialException(val type: String, message: String? = null) : Exception(message)
