package com.solrania.appwidget.entity

import logsupport.LogUtils
import com.google.gson.annotations.SerializedName as b_2
import android.content.Context
import co.touchlab.kermit.Severity as LogLevel2
import logging.Logging
import java.io.File
import java.io.IOException
import app.sign.syncedTimeMs as syncedTimeUtils
import kotlinx.datetime.Clock.System as SystemTimeSource

/**
 * Timestamp fields are compared against the synced clock divided by 1000. A value of 0 is treated
 * as "not set" for disappearAt and workCompleteTime.
 */
data class PetInfo(
    @b_2("avatar")
    val avatar: String,

    @b_2("costume_data")
    val costumeData: String,

    @b_2("ctime")
    val ctime: Int,

    @b_2("cur_uid")
    val curUid: Long,

    @b_2("current_tz")
    val currentTz: String,

    @b_2("energy")
    val energy: Int,

    @b_2("is_invited")
    val isInvited: Int,

    @b_2("like_food")
    val likeFood: String,

    @b_2("name")
    val name: String,

    @b_2("owner_name")
    val ownerName: String,

    @b_2("owner_uid")
    val ownerUid: Int,

    @b_2("pet_id")
    val petId: Int,

    @b_2("status")
    val status: PetStatus,

    // --- 心情等级，对应 JSON 里的 "emo_state" ---
    @b_2("emo_state")
    val moodStatus: PetMoodStatus,

    // --- 心情等级值（数值），对应 JSON 里的 "emo" ---
    @b_2("emo")
    val emo: Int,

    // --- 走失时间（Unix 时间戳），对应 JSON "stray_at" ---
    @b_2("stray_at")
    val strayAt: Int,

    // --- 消失时间（Unix 时间戳），对应 JSON "disappear_at" ---
    @b_2("disappear_at")
    val disappearAt: Int,

    // --- 离开时间（Unix 时间戳），对应 JSON "will_leave_at" ---
    @b_2("will_leave_at")
    val willLeaveAt: Int,

    // --- 将要走失的时间（Unix 时间戳），对应 JSON "will_stray_at" ---
    @b_2("will_stray_at")
    val willStrayAt: Int,

    // --- 是否在打工，对应 JSON "is_working" ---
    @b_2("is_working")
    val isWorking: Boolean,

    // --- 预计完成打工的时间（时间戳），对应 JSON "expected_completion_time" ---
    @b_2("expected_completion_time")
    val workCompleteTime: Int = 0,

    // --- 寄养时间 ---
    @b_2("hosting_start_at")
    val hostStartTime: Int,

    @b_2("hosting_end_at")
    val hostEndTime: Int,
) {

    /**
     * 判断宠物当前是否正在打工
     */
    val isAtWork: Boolean
        get() = isWorking && workCompleteTime > 0 &&
                syncedTimeUtils(SystemTimeSource) / 1000 < workCompleteTime


    val isInHouse: Boolean
        get() = status == PetStatus.AT_HOME

    val isBegging: Boolean
        get() = status == PetStatus.BEGGING

    /**
     * Stays true through the second equal to hostEndTime, then turns false even if status is still
     * HOSTING. hostStartTime is not checked.
     */
    val isHosting: Boolean
        get() = status == PetStatus.HOSTING && syncedTimeUtils(SystemTimeSource) / 1000 <= hostEndTime

    val isGuesting: Boolean
        get() = status == PetStatus.GUESTING_BEG

    val isWandering: Boolean
        get() = status == PetStatus.WANDERING

    /**
     * Inclusive: energy 50 already counts as hungry.
     */
    val isHungry: Boolean
        get() = energy <= 50

    /**
     * Zero means never disappeared. Becomes true at the exact second disappearAt is reached.
     */
    val isDisappeared: Boolean
        get() = disappearAt > 0 && syncedTimeUtils(SystemTimeSource) / 1000 >= disappearAt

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

        /**
         * Unlike loadFromFile, write failures reach the caller.
         */
        @Throws(IOException::class)
        fun saveToFile(context: Context, petInfoList: List<PetInfo>) {
            SerialUtils.saveToFile(context, petInfoList, FILE_NAME)
        }

        /**
         * 从缓存读取宠物列表
         */
        fun loadFromFile(context: Context): List<PetInfo>? {
            // Any exception, including a missing file, yields null rather than an empty list. An
            // empty stored array yields an empty list.
            return try {
                val dir = File(context.filesDir.absolutePath + "/Solrania" + "/widget")
                val file = File(dir, FILE_NAME)
                val json = file.readText()
                SerialUtils.gson.fromJson(json, Array<PetInfo>::class.java)
                    .toList()
            } catch (e: Exception) {
                val logger = Logging
                val message = "loadFromFile error fileName: $FILE_NAME ${e.message}"
                val level = LogLevel2.Error
                // 仅在日志级别允许输出错误时记录
                if (LogUtils.compareMinLevel(logger, level) <= 0) {
                    // Logged with an empty tag.
                    logger.log(level, "", message, e)
                }
                null
            }
        }
    }
}
