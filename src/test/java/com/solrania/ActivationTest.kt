/*
 * Checks the activation flow against AppServer: stored ids and version tracking in
 * ActiveInfoStore, the install report with its attribution and retries, one-at-a-time sign-ins per
 * created activity, and the ids carried in the common params. @Before turns the network off and
 * on, then waits until a did is stored, so each test starts after activation has written its ids.
 * Sends are counted from before each step, because AppServer keeps its records across tests.
 */
package com.solrania

import activation.coroutines.ActivationManager
import activation.coroutines.ActiveInfoStore
import activation.coroutines.StartInstallCoroutine
import app.mellalix.Params
import app.platform.Sdk
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AppServer
import server.INSTALL
import server.SIGN_IN
import kotlin.math.abs

/** Issue 16: ids, attribution, install and sign-in reports against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    private val server = AppServer.shared
    /**
     * This is a getter, so every use fetches the store again through Sdk.getStore.
     */
    private val store get() = Sdk.getStore(true)

    @Before
    fun connect() {
        network(false)
        network(true)
        // A non-empty did shows that activation has stored its ids.
        assertTrue(waitFor { store.getString("did", "").orEmpty().isNotEmpty() })
    }

    @Test
    fun idsAreKeptAcrossStartsAndAVersionChangeIsRecorded() {
        val sid = store.getString("sid", "")!!
        // The bucket is the sid's hash modulo 100, made non-negative, as a string from 0 to 99. A
        // hash of -1234 gives 34.
        assertEquals(abs(sid.hashCode() % 100).toString(), store.getString("bucket", ""))
        val installed = store.getLong("first_install_time", 0)
        assertTrue(installed > 0 && store.getLong("first_open_time", 0) > 0)
        assertEquals("1.0", store.getString("current_version", ""))
        // Running setup again with nothing changed keeps the sid and the first install time.
        ActiveInfoStore.reSetupIdsIfNeed()
        assertEquals(sid, store.getString("sid", ""))
        assertEquals(installed, store.getLong("first_install_time", 0))

        // Makes the stored version older: version code 7 and name 0.7. putLong takes the value
        // first, then the key.
        store.putLong(7, "current_version_code")
        store.putString("current_version", "0.7")
        // On a version change the old name moves to last_version, the current name is written back
        // as 1.0 with code 1, and the first install time stays.
        ActiveInfoStore.reSetupIdsIfNeed()
        assertEquals("0.7", store.getString("last_version", ""))
        assertEquals("1.0", store.getString("current_version", ""))
        assertEquals(1L, store.getLong("current_version_code", 0))
        assertEquals(installed, store.getLong("first_install_time", 0))
        // Resets the private versionChanged flag through reflection, so later tests using the same
        // object don't see this change.
        ActiveInfoStore::class.java.getDeclaredField("versionChanged").apply { isAccessible = true }.set(ActiveInfoStore, false)
    }

    @Test
    fun installReportsTheBestAttributionRetriesAndIsTriedAgainAfterARefusal() {
        // Waits for the install started at activation, so this test begins from a stored channel.
        assertTrue(waitFor(30_000) { ActiveInfoStore.hasInstallChannel() })
        // A device that has not installed yet: a refused install stores nothing.
        listOf("install_channel" to "", "channel" to "DEFAULT", "channel_from" to "UNKNOWN", "ip_country" to "").forEach { store.putString(it.first, it.second) }
        // The server refuses the install while this flag is set.
        server.data["install_refused"] = JsonPrimitive(true)
        val refused = server.sent(INSTALL).size
        MainScope().launch(block = StartInstallCoroutine)
        assertTrue(waitFor { server.sent(INSTALL).size > refused })
        val report = server.sent(INSTALL)[refused].params
        // The report carries gp as channel_from and the referrer string from
        // InstallReferrerClient.
        assertEquals("gp", report["channel_from"])
        assertEquals(InstallReferrerClient.referrer, report["instinfo"])
        // After Dart.idle(500) the refused install has still left the channel unset.
        Dart.idle(500)
        assertFalse(ActiveInfoStore.hasInstallChannel())
        // The refusal is a failed try: the install is sent again.
        assertTrue(waitFor(5_000) { server.sent(INSTALL).size > refused + 1 })

        // The next start: the server can't answer for a while, so the install is retried.
        server.data.remove("install_refused")
        // With failing set, the install report can't get an answer.
        server.failing = true
        val unreachable = server.sent(INSTALL).size
        try {
            MainScope().launch(block = StartInstallCoroutine)
            // Two more sends within 15 s show at least one retry, and no channel is stored while
            // they fail.
            assertTrue(waitFor(15_000) { server.sent(INSTALL).size >= unreachable + 2 })
            assertFalse(ActiveInfoStore.hasInstallChannel())
        } finally {
            server.failing = false
        }
        // Once the server answers again, a retry succeeds and stores the channel, its source and
        // the country. Params then reports the country as ip_cou.
        assertTrue(waitFor(20_000) { ActiveInfoStore.hasInstallChannel() })
        assertEquals("google-play", store.getString("install_channel", ""))
        assertEquals("gp", store.getString("install_from", ""))
        assertEquals("de", store.getString("ip_country", ""))
        assertEquals("de", Params.collectParams()["ip_cou"])
    }

    @Test
    fun eachActivityCreatedSignsInOneAtATime() {
        noActivityStarted()
        // A sign-in of an earlier test's app (no network there, its looper gone) may still hold the lock: a new process has none.
        ActivationManager.getSignInMutex().run { if (isLocked) unlock() }
        // SIGN_IN sends are counted from here, because earlier tests left their own.
        val before = server.sent(SIGN_IN).size
        server.failing = true
        try {
            val first = Robolectric.buildActivity(MainActivity::class.java).create()
            // Creating one activity starts exactly one sign-in send.
            assertTrue(waitFor { server.sent(SIGN_IN).size == before + 1 })
            val second = Robolectric.buildActivity(MainActivity::class.java).create()
            // With both activities created and the server failing, the sends reach three in total
            // and then stop. The 2.5 s idle below shows no fourth.
            assertTrue(waitFor(15_000) { server.sent(SIGN_IN).size == before + 3 })
            Dart.idle(2500)
            assertEquals(before + 3, server.sent(SIGN_IN).size)
            first.destroy()
            second.destroy()
        } finally {
            server.failing = false
        }
        // With the server answering again, one more create gives exactly one more sign-in,
        // carrying the stored channel_from.
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertTrue(waitFor { server.sent(SIGN_IN).size == before + 4 })
        assertEquals(store.getString("channel_from", ""), server.sent(SIGN_IN).last().params["channel_from"])
    }

    @Test
    fun commonParamsCarryTheActivationIds() {
        val params = Params.collectParams()
        // The key is the assertion message, so a failure names the missing parameter.
        listOf("sid", "aid", "gaid", "cha", "sub", "did", "bucket", "ip_cou").forEach { assertTrue(it, it in params) }
        assertEquals(store.getString("sid", ""), params["sid"])
        assertEquals(store.getString("did", ""), params["did"])
    }
}
