/*
 * Supplies the single share-story action's request string through c() and its numeric code through
 * a().
 */
package app.platform.share

import com.facebook.internal.h_2

/**
 * 分享 Story 的请求动作及其版本号
 */
enum class ShareStoryAction(private val requestCode: Int) : h_2 {

    SHARE_STORY_ASSET(20170417);

    override fun c(): String = "com.facebook.platform.action.request.SHARE_STORY"

    override fun a(): Int = requestCode
}
