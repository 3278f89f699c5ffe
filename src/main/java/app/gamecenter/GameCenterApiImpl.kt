package app.gamecenter

import android.content.Intent
import com.solrania.MainApplication
import com.solrania.QuickCloseActivity
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGamesSdk
import com.solrania.MainActivity

class GameCenterApiImpl(private val app : MainApplication) : GameCenterApi {
    // The server client ID from the Google Cloud console for which
    // server auth access is requested.
    private val serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"

    override fun signIn(callback: (Result<String?>) -> Unit) {
        // Fails at once when there is no current activity or it is not a MainActivity.
        val hostActivity = MainApplication.getCurrentActivity() as? MainActivity
        if (hostActivity == null) {
            callback(Result.failure(Exception("Top Activity is null")))
            return
        }
        PlayGamesSdk.initialize(app) // PlayGames SDK 초기화

        // On success this method does not answer the callback; SignInObserver continues from the
        // host's lifecycle callback.
        hostActivity.startActivity(Intent(hostActivity, QuickCloseActivity::class.java))
        hostActivity.lifecycle.addObserver(SignInObserver(hostActivity, this, callback))
    }

    override fun signOut() {
    }

    companion object {
        @JvmStatic
        fun requestServerAccess(api: GameCenterApiImpl, client: GamesSignInClient, callback: (Result<String?>) -> Unit) {
            // The sign-in result reaches the callback only through AuthCodeCallbackListener.
            client.requestServerSideAccess(api.serverClientId, false).addOnCompleteListener(AuthCodeCallbackListener(callback, 0))
        }

        /** Result.box for the Java listeners, which can't call it: a value, or ResultKt.createFailure's failure, as a Result. */
        @JvmStatic
        fun box(value: Any?): Any = Result.success(value)
    }
}
