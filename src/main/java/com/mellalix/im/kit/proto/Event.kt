/*
 * Serializable event made of an Int type code and a String msg.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
public data class Event(
    val type: Int,
    val msg: String,
)
