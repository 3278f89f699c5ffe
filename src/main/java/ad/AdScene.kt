package ad

enum class AdScene(val adKey: String) {
    AD_COMMON("app_ad"),
    AD_INTERSTITIAL("app_interstitial"),
    AD_OPEN_AD("app_open_ad"),
    AD_NATIVE("app_native"),
    AD_REWARD("app_reward"),
    /** {placementId: ms}: how long a gated show waits, with the overlay up, before it shows. */
    AD_ACTION_REMAIN("app_action_remain");

    /** 获取广告控制 key */
    val controlKey: String = "app_ad_control"
}
