/*
 * Singleton CBC mode used by CipherJob; it inherits all behaviour from AbstractCbcMode.
 */
package crypto.cipher

internal object CbcMode : AbstractCbcMode()
