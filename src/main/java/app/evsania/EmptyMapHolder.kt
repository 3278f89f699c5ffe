/*
 * Gives every emptyLongObjectMap call one shared zero-size map.
 */
@file:JvmName("EmptyMapHolder")

package app.evsania

private val EMPTY = LongObjectMap(
    size = 0,
    keys = LongArray(0),
    values = arrayOfNulls(0)
)

fun emptyLongObjectMap(): LongObjectMap =
    EMPTY
