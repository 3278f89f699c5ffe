/*
 * Names an asset by base name and suffix; the no-argument form gives "mediation" with "json".
 */
package app.platform

data class AssetResource(val name: String, val suffix: String? = "json") {
    constructor() : this(AssetResource.MEDIATION)

    override fun toString(): String {
        return "AssetRes(name=$name, suffix=$suffix)"
    }

    companion object {
        const val MEDIATION = "mediation"
    }
}
