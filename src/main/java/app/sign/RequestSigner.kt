/*
 * Builds signed request parameters from the network config in Sdk.config. The caller's params are
 * serialized to JSON and encrypted with one of the configured keys. They are then joined with the
 * app id, a nonce and a timestamp, and signed with an MD5 over the sorted fields plus the shared
 * secret. decrypt reverses encrypt by reading the key name back from the last byte.
 */
package app.sign

import app.platform.Sdk
import app.platform.json
import crypto.MD5
import crypto.cipher.AesCipher
import crypto.cipher.Padding
import codec.DecodeException
import kotlinx.datetime.toKotlinInstant
import logging.AdLog
import logging.LogCategory
import java.io.EOFException
import java.time.Clock
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

fun buildSignedParams(params: Map<String, String>): LinkedHashMap<String, String> {
    val netConfig = Sdk.config.netCfg
    val request = LinkedHashMap<String, String>()
    request["v-appid"] = Sdk.config.appId
    val nonce = UUID.randomUUID().toString()
    request["v-nonce"] = nonce
    // The params are sent only in encrypted form, and encrypt picks a key afresh on each call.
    request["v-raw"] = encrypt(json.encodeToString(MapSerializer(String.serializer(), String.serializer()), params))
    request["v-ts"] = Clock.systemUTC().instant().toKotlinInstant().epochSeconds.toString()
    // Sorting by key fixes the order v-appid, v-nonce, v-raw, v-ts, so the sign source does not
    // depend on insertion order.
    val sortedParams: List<Map.Entry<String, String>> = request.entries.sortedWith(EntryKeyComparator<Map.Entry<String, String>>())
    val signSource = sortedParams.joinToString(separator = "&", transform = EntryFormatter) + "&" + netConfig.secret
    var sign: String = MD5.hash(signSource.toByteArray(Charsets.UTF_8)).hex
    // pd1 rotates the hex digest left by pd1 characters and hashes the result again, so "abcdef"
    // with pd1 2 becomes "cdefab". A pd1 of zero, or one not below the digest length, skips this
    // step.
    if (netConfig.pd1 > 0 && netConfig.pd1 < sign.length) {
        val headString = sign.substring(netConfig.pd1, sign.length)
        val tailString = sign.substring(0, netConfig.pd1)
        val finalSignSource = headString + tailString
        sign = MD5.hash(finalSignSource.toByteArray(Charsets.UTF_8)).hex
    }
    // pd2 applies the same left rotation to the current sign but does not hash it again.
    if (netConfig.pd2 > 0 && netConfig.pd2 < sign.length) {
        val headString = sign.substring(netConfig.pd2, sign.length)
        val tailString = sign.substring(0, netConfig.pd2)
        sign = headString + tailString
    }
    // v-s is added only after hashing, so it is not part of its own sign source.
    request["v-s"] = sign
    return request
}

// Cuts the key to 16 characters or pads it with '0' up to 16.
private fun padKey(value: String): String {
    var key: String = value.take(16)
    if (key.length < 16) {
        val sb = StringBuilder(key)
        sb.append("0".repeat(16 - key.length))
        key = sb.toString()
    }
    return key
}

// Encrypts with a randomly chosen key and appends that key's name to the cipher text.
fun encrypt(plainText: String): String {
    val keys = Sdk.config.netCfg.keys.entries
    // random() throws when the key map is empty.
    val entry = keys.random()
    val k = entry.key
    val v = padKey(entry.value)
    // The padded 16-character key provides the bytes for both the AES key and the IV.
    val cipher = AesCipher.AesFactory.encrypt(
        plainText.toByteArray(Charsets.UTF_8),
        v.toByteArray(Charsets.UTF_8),
        v.toByteArray(Charsets.UTF_8),
        Padding.Padders.zeroPadding,
    )
    // decrypt treats only the final byte as the key name, so a name must be one UTF-8 byte long to
    // round-trip.
    return Base64.getEncoder().encodeToString(cipher + k.toByteArray(Charsets.UTF_8))
}

@Throws(DecodeException::class, EOFException::class)
fun decrypt(content: String): String {
    if (content.isEmpty()) return content
    // Malformed Base64 is reported as DecodeException instead of IllegalArgumentException.
    val decode = try { Base64.getDecoder().decode(content) } catch (e: IllegalArgumentException) { throw DecodeException(e.message) }
    // The last byte names the key, the bytes before it are the cipher text.
    val k = if (1 >= decode.size) decode.toList() else listOf(decode[decode.size - 1])
    val endIndex = decode.size - 1
    val encrypted = decode.take(if (endIndex < 0) 0 else endIndex)
    val prikey = Sdk.config.netCfg.keys[String(k.toByteArray(), Charsets.UTF_8)]
    // A key that is unknown or empty is logged, and the input is returned unchanged instead of an
    // error being thrown.
    if (prikey.isNullOrEmpty()) {
        AdLog.d(
            LogCategory.DEVICE,
            "ykit decrypt fail, private key not found!!!"
        ); return content
    }
    val v = padKey(prikey)
    val text = AesCipher.AesFactory.decrypt(encrypted.toByteArray(), v.toByteArray(Charsets.UTF_8), v.toByteArray(Charsets.UTF_8), Padding.Padders.zeroPadding)
    return String(text, Charsets.UTF_8)
}
