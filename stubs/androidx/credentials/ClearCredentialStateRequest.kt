// Stand-in for androidx.credentials (not the library's code): asks the credential manager to forget the current sign-in.
package androidx.credentials

class ClearCredentialStateRequest
