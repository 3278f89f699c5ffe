// Stand-in for Play Games Services v2, com.google.android.gms.games: the SDK start and the sign-in client. The player starts signed out; signIn() signs in, unless a test's own call makes it refuse (the task is canceled); the server auth code is made from the client id asked for.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class AuthenticationResult(val isAuthenticated: Boolean)

interface GamesSignInClient {
    val isAuthenticated: Task<AuthenticationResult>
    fun signIn(): Task<AuthenticationResult>
    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String>
}

object PlayGamesSdk {
    @Volatile var initialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}

object PlayGames {
    /** Whether the player is signed in (a test may sign them out). */
    @Volatile var signedIn = false

    /** Set by a test: signIn() is refused, as when the player closes the sign-in dialog. */
    @Volatile var refuseSignIn = false

    private var issued = 0

    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient {
        check(PlayGamesSdk.initialized) { "PlayGamesSdk.initialize was not called" }
        return Client
    }

    private object Client : GamesSignInClient {
        override val isAuthenticated: Task<AuthenticationResult>
            get() = done(AuthenticationResult(signedIn))

        override fun signIn(): Task<AuthenticationResult> {
            if (refuseSignIn) return TaskCompletionSource<AuthenticationResult>().also { it.trySetCanceled() }.task
            signedIn = true
            return done(AuthenticationResult(true))
        }

        override fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> {
            val source = TaskCompletionSource<String>()
            if (signedIn) source.setResult("$serverClientId/code-${synchronized(this) { ++issued }}")
            else source.setException(IllegalStateException("4: SIGN_IN_REQUIRED"))
            return source.task
        }

        private fun <T> done(value: T) = TaskCompletionSource<T>().also { it.setResult(value) }.task
    }
}
