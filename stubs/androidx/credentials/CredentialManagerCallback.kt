// Stand-in for androidx.credentials (not the library's code): receives the outcome of an asynchronous credential call.
package androidx.credentials

interface CredentialManagerCallback<R, E> {
    fun onResult(result: R)
    fun onError(e: E)
}
