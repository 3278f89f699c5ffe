/*
 * Covers request signing and remote config. ParamsCipher is checked for a full round trip and for
 * rejecting bad input, and AesCipher is checked against the JCE's AES/CBC/NoPadding. The signature
 * from buildSignedParams is rebuilt by hand, with a config swapped in through reflection and then
 * restored. Remote config is fetched from the shared AppServer, refreshed through FetchCallback,
 * and keeps its cached values when the server fails or when a fetch throws.
 */
package com.solrania

import app.platform.Sdk
import app.remoteconfig.FetchCallback
import app.remoteconfig.YKRemoteConfig
import app.sign.buildSignedParams
import codec.DecodeException
import crypto.MD5
import crypto.ParamsCipher
import crypto.cipher.AesCipher
import crypto.cipher.NoPadding
import crypto.cipher.Padding
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer
import server.REMOTE_CONFIG
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Issue 4: signing and its cipher, and remote config against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    @Test
    fun encodeThenDecryptGivesTheParamsBack() {
        // encode returns request params, with the encrypted JSON of the input map under "v-raw".
        val raw = ParamsCipher.encode(mapOf("a" to "1", "b" to "x y")).getValue("v-raw")
        assertEquals("""{"a":"1","b":"x y"}""", ParamsCipher.decrypt(raw))
        // Input that is not Base64, and Base64 with a stray "*" inserted at position 8, both raise
        // DecodeException.
        assertThrows(DecodeException::class.java) { ParamsCipher.decrypt("not base64!") }
        assertThrows(DecodeException::class.java) { ParamsCipher.decrypt(raw.substring(0, 8) + "*" + raw.substring(8)) }
        // The last decoded byte is replaced with "z" and the bytes are re-encoded. The test
        // expects this payload to come back unchanged rather than rejected.
        val unknownKey = Base64.getEncoder().encodeToString(Base64.getDecoder().decode(raw).dropLast(1).toByteArray() + "z".toByteArray())
        assertEquals(unknownKey, ParamsCipher.decrypt(unknownKey))
    }

    @Test
    fun cipherMatchesAesCbcAndSignatureIsSortedAndRotated() {
        // Every AES key size is tried once with whole blocks (32 bytes) and once with a partial
        // block (21 bytes).
        for (keySize in listOf(16, 24, 32)) for (length in listOf(32, 21)) {
            val key = ByteArray(keySize) { (it * 7 + 1).toByte() }
            val iv = ByteArray(16) { (it + 3).toByte() }
            val input = ByteArray(length) { (it + 1).toByte() }
            val jce = Cipher.getInstance("AES/CBC/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
            val encrypted = AesCipher.AesFactory.encrypt(input, key, iv, Padding.Padders.zeroPadding)
            // Zero padding always rounds up to the next block, so 32 bytes gives (32/16+1)*16 = 48
            // and 21 bytes gives 32. copyOf pads the JCE input with zeros to the same length.
            assertArrayEquals(jce.doFinal(input.copyOf((length / 16 + 1) * 16)), encrypted)
            // The input bytes are 1 upward and never zero, so decrypting and stripping the zero
            // padding gives back exactly the input, 21-byte case included.
            assertArrayEquals(input, AesCipher.AesFactory.decrypt(encrypted, key, iv, Padding.Padders.zeroPadding))
            // Without padding, only whole blocks can be encrypted: the rest is refused, not cut off.
            if (length % 16 == 0) assertArrayEquals(jce.doFinal(input), AesCipher.AesFactory.encrypt(input, key, iv, NoPadding))
            else assertThrows(IllegalArgumentException::class.java) { AesCipher.AesFactory.encrypt(input, key, iv, NoPadding) }
        }
        val config = Sdk.config
        // Sdk.config is replaced through reflection, and the finally block restores it so other
        // tests see the original.
        val setConfig = Sdk::class.java.getDeclaredField("config").apply { isAccessible = true }
        setConfig.set(Sdk, config.copy(netCfg = config.netCfg.copy(secret = "s3", pd1 = 5, pd2 = 3)))
        try {
            val signed = buildSignedParams(mapOf("k" to "v"))
            // The signature source is the four "v-" params in alphabetical order, joined as
            // key=value with "&", followed by "&" and the secret.
            val source = listOf("v-appid", "v-nonce", "v-raw", "v-ts").joinToString("&") { "$it=${signed[it]}" } + "&s3"
            val first = MD5.hash(source.toByteArray()).hex
            // pd1 = 5 moves the first five hex characters of the first digest to the end before
            // hashing again. pd2 = 3 then does the same with three characters of the second digest
            // to give "v-s".
            val second = MD5.hash((first.drop(5) + first.take(5)).toByteArray()).hex
            assertEquals(second.drop(3) + second.take(3), signed["v-s"])
        } finally {
            setConfig.set(Sdk, config)
        }
    }

    @Test
    fun remoteConfigFetchesUpdatesKeepsCacheOnFailure() {
        val server = AppServer.shared
        network(true)
        server.data["remote_config"] = Json.parseToJsonElement(
            """{"app_common": {"utime": 2, "greeting": {"utime": 1, "text": "hello"}, "limits": {"utime": 2, "max": 3}},
               "app_ad_control": {"utime": 1, "app_ad": {"utime": 1, "is_show": true}}}"""
        )
        // The first fetch loads both sections. The greeting is read as a string and app_ad as a
        // bool, and "limits" appears in the cache.
        runBlocking { YKRemoteConfig.fetchConfig() }
        assertEquals("hello", YKRemoteConfig.getConfigItem("app_common", "greeting")?.getString("text", null))
        assertEquals(true, YKRemoteConfig.getConfigItem("app_ad_control", "app_ad")?.getBool("is_show", null))
        assertTrue("limits" in YKRemoteConfig.readConfigCache().orEmpty())

        // The server changes one item: the fetch broadcast's handler asks with the cached utimes.
        server.data["remote_config"] = Json.parseToJsonElement(
            """{"app_common": {"utime": 3, "greeting": {"utime": 1, "text": "hello"}, "limits": {"utime": 3, "max": 5}},
               "app_ad_control": {"utime": 1, "app_ad": {"utime": 1, "is_show": true}}}"""
        )
        // Building the callback is what starts the refetch here, and the result is awaited while
        // the looper runs.
        FetchCallback(emptyMap<String, String>())
        assertTrue(waitFor { YKRemoteConfig.getConfigItem("app_common", "limits")?.getInt(null, "max") == 5 })
        // The refetch sends the utimes from the first fetch, app_common 2 and app_ad_control 1, as
        // name_utime pairs joined by commas.
        assertEquals("app_common_2,app_ad_control_1", server.sent(REMOTE_CONFIG).last().params["section_utimes"])
        assertEquals("hello", YKRemoteConfig.getConfigItem("app_common", "greeting")?.getString("text", null))

        server.failing = true
        try {
            assertTrue(runCatching { runBlocking { YKRemoteConfig.fetchConfig() } }.isFailure)
            assertEquals(5, YKRemoteConfig.getConfigItem("app_common", "limits")?.getInt(null, "max"))
            // A failed fetch throws, keeps max at 5, and logs config_request_fail together with
            // the 500 error.
            assertTrue(loggedLines().any { "config_request_fail" in it && "request_error_500" in it })
            // A restart loads the cache file before any fetch.
            YKRemoteConfig.sectionCache.clear()
            // With the in-memory cache cleared and the server still failing, fetchOnIo reads max
            // back as 5 from the cache file.
            runBlocking { YKRemoteConfig.fetchOnIo() }
            assertEquals(5, YKRemoteConfig.getConfigItem("app_common", "limits")?.getInt(null, "max"))
        } finally {
            // Reset in finally so a failed assertion does not leave the shared server failing for
            // later tests.
            server.failing = false
        }
        // A fetch that fails once it has begun (a cached section whose utime is no number) leaves
        // no fetch in flight that later calls would wait on.
        YKRemoteConfig.sectionCache.put("odd", mapOf("utime" to JsonObject(emptyMap())))
        // A cached section whose utime is an object and not a number makes the fetch throw after
        // it has begun.
        assertTrue(runCatching { runBlocking { YKRemoteConfig.fetchConfig() } }.isFailure)
        YKRemoteConfig.sectionCache.remove("odd")
        // The timeout turns a wait on a fetch left in flight by the failed call into a test
        // failure instead of a hang.
        runBlocking { withTimeout(10_000) { YKRemoteConfig.fetchConfig() } }
    }
}
