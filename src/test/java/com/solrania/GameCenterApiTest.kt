/*
 * Calls the game center's Pigeon channels as Dart would, through a Dart helper bound to the engine
 * of a freshly set-up MainActivity. The PlayGames flags are reset before each test, so every test
 * starts signed out with sign-in allowed.
 */
package com.solrania

import com.google.android.gms.games.PlayGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 7: the game center's channels, through MainApplication's channel registrar and the engine's messenger. */
@RunWith(RobolectricTestRunner::class)
class GameCenterApiTest {
    private lateinit var host: MainActivity
    private lateinit var dart: Dart

    @Before
    fun start() {
        PlayGames.signedIn = false
        PlayGames.refuseSignIn = false
        host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = Dart(host.flutterEngine!!)
    }

    private fun send(method: String) = dart.send("dev.flutter.pigeon.solrania.GameCenterApi.$method", emptyList<Any?>()) as List<*>

    @Test
    fun loginSignsInAndAnswersTheServerAuthCode() {
        // A successful login replies with a single string, the server auth code.
        val code = send("loginGameCenter").single() as String
        assertTrue(code.startsWith("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com/"))
        // Signing in also starts QuickCloseActivity, which is already finishing once it has been
        // set up.
        val quickClose = shadowOf(host).nextStartedActivity
        assertEquals(QuickCloseActivity::class.java.name, quickClose.component!!.className)
        assertTrue(Robolectric.buildActivity(QuickCloseActivity::class.java, quickClose).setup().get().isFinishing)
    }

    @Test
    fun refusedSignInAnswersAnError() {
        PlayGames.refuseSignIn = true
        val error = send("loginGameCenter")
        // A refused sign-in replies with the code "Exception" and the exception's toString as its
        // first two elements.
        assertEquals(listOf("Exception", "java.lang.Exception: Failed to sign in"), error.take(2))
    }

    @Test
    fun gotoGameCenterAnswersNull() {
        // A void call is answered with a one-element list holding null.
        assertEquals(listOf(null), send("gotoGameCenter"))
    }
}
