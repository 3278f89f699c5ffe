/*
 * A Throwable whose message is always null; toDetailList reports it as three nulls.
 */
package app.gamecenter

class GameCenterError : Throwable() {
    override val message: String?
        get() = null
}
