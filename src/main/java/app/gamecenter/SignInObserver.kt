/*
 * Waits for the host MainActivity's next resume. It then checks Play Games authentication and
 * passes the api, the sign-in client and the callback on to SignInReviewListener.
 */
package app.gamecenter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.games.PlayGames
import com.solrania.MainActivity

class SignInObserver(
    private val activity: MainActivity,
    private val api: GameCenterApiImpl,
    private val callback: (Result<String?>) -> Unit
) : DefaultLifecycleObserver {
    // 한 번만 동작: 옵저버를 해제하고 Play Games 로그인 상태를 확인한다
    override fun onResume(owner: LifecycleOwner) {
        // Removing the observer first means later resumes do not start another check.
        activity.lifecycle.removeObserver(this)
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        gamesSignInClient.isAuthenticated.addOnCompleteListener(SignInReviewListener(api, gamesSignInClient, callback, 0))
    }
}
