// Stand-in for androidx.credentials (not the library's code): the credential a successful sign-in returns.
package androidx.credentials

class GetCredentialResponse(val credential: Credential)
