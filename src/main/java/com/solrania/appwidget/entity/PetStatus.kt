/*
 * Pet states read from the JSON status field. PetInfo's status flags each test one of these
 * states.
 */
package com.solrania.appwidget.entity

enum class PetStatus {
    AT_HOME,
    BEGGING,
    GUESTING_BEG,
    WANDERING, //走丢
    HOSTING,   //寄养
}
