/*
 * Maps a plant record from the widget's JSON file, loaded through SerialUtils.
 */
package com.solrania.appwidget.entity

import android.content.Context
import com.google.gson.annotations.SerializedName

data class Plant(
    @SerializedName("steal_by")
    val stealById: Long,
    @SerializedName("steal_at")
    val stolenTime: Long,
) {

    companion object {
        const val FILE_NAME = "plant.json"

        fun loadFromFile(context: Context) =
            SerialUtils.loadFromFile<Plant>(context, FILE_NAME)
    }

    /**
     * Zero is treated as no stealer, so any nonzero id means stolen.
     */
    fun stolen(): Boolean {
        return stealById != 0L
    }
}
