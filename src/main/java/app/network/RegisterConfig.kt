package app.network

import kotlinx.serialization.Serializable

/**
 * Where the access points are registered ([registerUrl], after the register base address), and the
 * seconds between two pings.
 */
@Serializable
data class RegisterConfig(val registerUrl: String, val pingInterval: Int = 30)
