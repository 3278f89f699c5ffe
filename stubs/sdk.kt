// Stand-in for the Facebook SDK's settings (renamed package sdk): the app id.
package sdk

object SdkConfig {
    @JvmStatic
    fun getApplicationId(): String? = null
}
