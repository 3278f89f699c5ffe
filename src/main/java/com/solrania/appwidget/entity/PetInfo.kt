/*
 * Models one pet entry that Gson builds from JSON, with computed flags that compare status,
 * energy, emo and Unix-second timestamps against syncedTimeMs divided by 1000. The companion hands
 * a list to SerialUtils for saving. It reads the list back from
 * filesDir/Solrania/widget/pet_list.json. The time-based flags are re-evaluated on every access,
 * so one instance can report different values as the clock moves.
 */
package com.solrania.appwidget.entity

import logsupport.LogUtils
import com.google.gson.annotations.SerializedName
import android.content.Context
import co.touchlab.kermit.Severity
import logging.Logging
import java.io.File
import java.io.IOException
import app.sign.syncedTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource

data class PetInfo(
    @SerializedName("avatar")
    val avatar: String,

    @SerializedName("costume_data")
    val costumeData: String,

    @SerializedName("ctime")
    val ctime: Int,

    @SerializedName("cur_uid")
    val curUid: Long,

    @SerializedName("current_tz")
    val currentTz: String,

    @SerializedName("energy")
    val energy: Int,

    @SerializedName("is_invited")
    val isInvited: Int,

    @SerializedName("like_food")
    val likeFood: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("owner_name")
    val ownerName: String,

    @SerializedName("owner_uid")
    val ownerUid: Int,

    @SerializedName("pet_id")
    val petId: Int,

    @SerializedName("status")
    val status: PetStatus,

    // --- 心情等级，对应 JSON 里的 "emo_state" ---
    @SerializedName("emo_state")
    val moodStatus: PetMoodStatus,

    // --- 心情等级值（数值），对应 JSON 里的 "emo" ---
    @SerializedName("emo")
    val emo: Int,

    // --- 走失时间（Unix 时间戳），对应 JSON "stray_at" ---
    @SerializedName("stray_at")
    val strayAt: Int,

    // --- 消失时间（Unix 时间戳），对应 JSON "disappear_at" ---
    @SerializedName("disappear_at")
    val disappearAt: Int,

    // --- 离开时间（Unix 时间戳），对应 JSON "will_leave_at" ---
    @SerializedName("will_leave_at")
    val willLeaveAt: Int,

    // --- 将要走失的时间（Unix 时间戳），对应 JSON "will_stray_at" ---
    @SerializedName("will_stray_at")
    val willStrayAt: Int,

    // --- 是否在打工，对应 JSON "is_working" ---
    @SerializedName("is_working")
    val isWorking: Boolean,

    // --- 预计完成打工的时间（时间戳），对应 JSON "expected_completion_time" ---
    @SerializedName("expected_completion_time")
    val workCompleteTime: Int = 0,

    // --- 寄养时间 ---
    @SerializedName("hosting_start_at")
    val hostStartTime: Int,

    @SerializedName("hosting_end_at")
    val hostEndTime: Int,
) {

    /**
     * 判断宠物当前是否正在打工
     */
    val isAtWork: Boolean
        get() = isWorking && workCompleteTime > 0 &&
                syncedTimeMs(SystemTimeSource) / 1000 < workCompleteTime


    val isInHouse: Boolean
        get() = status == PetStatus.AT_HOME

    val isBegging: Boolean
        get() = status == PetStatus.BEGGING

    /**
     * True only while status is HOSTING and the current second has not passed hostEndTime. The end
     * second still counts: with hostEndTime 1000 and a current time of 1000, the result is true.
     */
    val isHosting: Boolean
        get() = status == PetStatus.HOSTING && syncedTimeMs(SystemTimeSource) / 1000 <= hostEndTime

    val isGuesting: Boolean
        get() = status == PetStatus.GUESTING_BEG

    val isWandering: Boolean
        get() = status == PetStatus.WANDERING

    /**
     * The boundary is inclusive, so energy 50 counts as hungry and 51 does not.
     */
    val isHungry: Boolean
        get() = energy <= 50

    /**
     * A disappearAt of 0 or less means no disappearance is scheduled. Otherwise the flag is true
     * from that second onward, inclusive.
     */
    val isDisappeared: Boolean
        get() = disappearAt > 0 && syncedTimeMs(SystemTimeSource) / 1000 >= disappearAt

    /**
     * 判断是否处于伤心状态：emo < 40
     */
    val isEmo: Boolean
        get() = emo < 40

    companion object {
        /**
         * loadFromFile looks for this name under filesDir/Solrania/widget.
         */
        private const val FILE_NAME = "pet_list.json"

        @Throws(IOException::class)
        fun saveToFile(context: Context, petInfoList: List<PetInfo>) {
            SerialUtils.saveToFile(context, petInfoList, FILE_NAME)
        }

        /**
         * 从缓存读取宠物列表
         */
        fun loadFromFile(context: Context): List<PetInfo>? {
            // Any failure from building the path, reading the file or parsing it ends in the catch
            // block. The caller can therefore treat null as "no usable cache".
            return try {
                val dir = File(context.filesDir.absolutePath + "/Solrania" + "/widget")
                val file = File(dir, FILE_NAME)
                // readText throws if the file does not exist, for example before anything has been
                // saved, which yields null.
                val json = file.readText()
                // Gson parses a JSON array, which is then copied to a List. An empty file makes
                // fromJson return null. The following toList call then throws, and the catch turns
                // that into null too.
                SerialUtils.gson.fromJson(json, Array<PetInfo>::class.java)
                    .toList()
            } catch (e: Exception) {
                val logger = Logging
                val message = "loadFromFile error fileName: $FILE_NAME ${e.message}"
                val level = Severity.Error
                // 仅在日志级别允许输出错误时记录
                if (LogUtils.compareMinLevel(logger, level) <= 0) {
                    logger.log(level, "", message, e)
                }
                // Null means the read failed. A file holding an empty JSON array returns an empty
                // list instead.
                null
            }
        }
    }
}
