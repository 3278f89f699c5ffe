/*
 * Lists the ad formats, each paired with a lowercase string name.
 */
package ad

enum class AdFormat(val format: String) {
    NONE("none"),
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
    REWARD("reward"),
    OPEN_AD("open_ad")
}
