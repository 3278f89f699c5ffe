/*
 * Mood levels that Gson maps from the JSON emo_state field by constant name.
 */
package com.solrania.appwidget.entity

enum class PetMoodStatus {
    NORMAL,
    SAD,
    HAPPY
}
