// Stand-in for Play Integrity's internal event (com.google.android.play.integrity.internal, obfuscated q_2): its type (a) and time (b).
@file:Suppress("ClassName")

package com.google.android.play.integrity.internal

class q_2(private val type: Int, private val timestamp: Long) {
    fun a(): Int = type

    fun b(): Long = timestamp
}
