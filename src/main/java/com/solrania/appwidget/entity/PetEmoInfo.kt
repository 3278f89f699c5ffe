/*
 * Gson model for a pet emotion entry; text_index and expire_at map to camel-case fields.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName

data class PetEmoInfo(
    val need: Int,
    @SerializedName("text_index")
    val textIndex: Int,
    @SerializedName("expire_at")
    val expireAt: Long
)
