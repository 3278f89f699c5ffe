// Stand-in for the Facebook SDK's codeless manager, which the copied shake trigger (package sensors) calls as ShakeHandler: a shake would start a codeless session, which this does not.
package sensors

object ShakeHandler {
    @JvmStatic
    fun handleShake(settings: com.facebook.internal.u_2, appId: String) {}
}
