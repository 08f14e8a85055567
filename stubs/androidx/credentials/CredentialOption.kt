// Stand-in for androidx.credentials (not the library's code): base class of the options a GetCredentialRequest asks for.
package androidx.credentials

abstract class CredentialOption(val type: String)
