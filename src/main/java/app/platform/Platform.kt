/*
 * Lists the device and app facts that AndroidPlatform supplies, all as read-only values.
 */
package app.platform

interface Platform {
    val networkOperator: String
    val packageVersion: PackageVersion
    val brand: String
    val countryCode: String
    val packageName: String
    val language: String
    val model: String
    val name: String
    val osVersion: String
}
