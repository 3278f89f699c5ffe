/*
 * Holds the outcome of one ad pull, sent by AdEvents.reportPull.
 */
package ad.logic

data class PullResult(val result: String, val tm: Long?, val network: String?, val errCode: Int?)
