// Stand-in for Play In-App Review's flow (renamed package review), as SignInReviewListener hands it the review task (does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package review

import com.google.android.gms.tasks.Task
import messages.Review

class ReviewFlow {
    companion object {
        @JvmStatic
        fun handleReviewTask(flow: ReviewFlow, request: Review.Request, callback: com.google.android.play.core.review.c_2, task: Task<*>) {}
    }
}
