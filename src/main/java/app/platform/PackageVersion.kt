/*
 * Holds a version name and numeric code, printed in compact form.
 */
package app.platform

data class PackageVersion(val name: String, val code: Long) {
    override fun toString(): String {
        return "PkgVer(name=$name, code=$code)"
    }
}
