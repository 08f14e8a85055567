// Stand-in for androidx.credentials (not the library's code): the list of credential options one sign-in asks for.
package androidx.credentials

class GetCredentialRequest(val credentialOptions: List<CredentialOption>) {

    class Builder {
        private val options = mutableListOf<CredentialOption>()

        fun addCredentialOption(credentialOption: CredentialOption): Builder {
            options.add(credentialOption)
            return this
        }

        fun build(): GetCredentialRequest = GetCredentialRequest(options.toList())
    }
}
