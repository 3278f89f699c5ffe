/*
 * Loads and saves the widget's combined state: the first pet, plus an optional plant, task, last
 * message and weather. From that state it derives a WidgetTemplateType, which drives the pet
 * images, the background, the foreground and the caption. templateType checks a priority chain:
 * missing info, then disappeared, wandering or begging, hosting, work, a message or theft under
 * two hours old, and finally otherCase's time-of-day windows. getPetImageFiles may pick at random,
 * and text recomputes the template from the clock and matches images by content, so text should
 * receive the array getPetImageFiles returned for the same state.
 */
package com.solrania.appwidget.entity

import com.google.gson.annotations.SerializedName

import android.content.Context

import java.io.IOException
import com.solrania.appwidget.R
import app.util.DayTimeUtil
import app.util.AppContextHolder
import kotlinx.datetime.toKotlinInstant
import java.io.File
import java.time.Clock

/**
 * Gson maps the JSON keys "pet" and "last_msg" onto petInfo and lastMessage. The other properties
 * use their own names as keys.
 */
data class PetWidgetInfo(
    @SerializedName("pet")
    val petInfo: PetInfo,
    val plant: Plant?,
    val task: Task?,
    @SerializedName("last_msg")
    val lastMessage: LastMessage? = null,
    val weatherInfo: WidgetWeatherInfo? = null,
    var unstable: Int = 0,
) {
    companion object {
        /**
         * Returns null when PetInfo.loadFromFile gives null or an empty list, and only the first
         * pet is used. The other parts are loaded separately and may each be null without making
         * the result null.
         */
        fun loadFromFile(context: Context): PetWidgetInfo? {
            return PetInfo.loadFromFile(context)?.firstOrNull()?.let { petInfo ->
                PetWidgetInfo(
                    petInfo = petInfo,
                    plant = Plant.loadFromFile(context),
                    task = Task.loadFromFile(context),
                    lastMessage = LastMessage.loadFromFile(context),
                    weatherInfo = WidgetWeatherInfo.loadFromFile(context),
                )
            }
        }

        /**
         * Writes the pet as a one-element list, then each remaining part to its own JSON file in
         * this order. An IOException from an earlier write propagates and skips the later writes,
         * so the files on disk can be left partly updated.
         */
        @Throws(IOException::class)
        fun saveToFile(context: Context, petWidgetInfo: PetWidgetInfo) {
            PetInfo.saveToFile(context, listOf(petWidgetInfo.petInfo))
            SerialUtils.saveToFile(context, petWidgetInfo.plant, "plant.json")
            SerialUtils.saveToFile(context, petWidgetInfo.task, "task.json")
            SerialUtils.saveToFile(context, petWidgetInfo.lastMessage, "last_message.json")
            SerialUtils.saveToFile(context, petWidgetInfo.weatherInfo, "weather_info.json")
        }
    }
}

/**
 * Maps sky key strings to drawable ids. Looking up an unknown key with get returns null.
 */
val skyMap = mapOf(
    "candy_carnival_sky" to R.drawable.candy_carnival_sky,
    "christmas_sky" to R.drawable.christmas_sky,
    "summer_beach_sky" to R.drawable.summer_beach_sky,
    "heaven_sky" to R.drawable.heaven_sky,
)

val groundMap = mapOf(
    "candy_carnival_grass" to R.drawable.candy_carnival_grass,
    "christmas_grass" to R.drawable.christmas_grass,
    "summer_beach_grass" to R.drawable.summer_beach_grass,
    "heaven_grass" to R.drawable.heaven_grass,
)

/**
 * A null receiver still resolves, because templateType maps null info to Normal.
 */
fun PetWidgetInfo?.background(inTouch: String?) = this.templateType.backgroundIds(inTouch)

/**
 * This is a getter, so it recomputes the template, and reads the clock, on every access.
 */
val PetWidgetInfo?.foreground get() = this.templateType.getForegroundIds()

/**
 * Picks the frame set for the current template. Normal and Hosting choose one of their grouped
 * sets at random. VerySad uses a random beg set only while begging, and the Stray set otherwise.
 * Rain and Snow share one set. Because of the random picks, two calls can return different arrays.
 */
fun PetWidgetInfo.getPetImageFiles(): Array<File> {
    val templateType = this.templateType
    return when (templateType) {
        WidgetTemplateType.Chat -> PetStatusImages.ChatGoodNews.imageFiles
        WidgetTemplateType.TaskComplete -> PetStatusImages.MissionComplete.imageFiles
        WidgetTemplateType.TaskUnComplete -> PetStatusImages.MissionFailed.imageFiles
        WidgetTemplateType.Sad -> this.petInfo.getImageFiles()
        WidgetTemplateType.VerySad -> {
            if (this.petInfo.isBegging) {
                PetStatusImages.begImages.random()
            } else {
                PetStatusImages.Stray.imageFiles
            }
        }
        WidgetTemplateType.Steal -> PetStatusImages.Angry.imageFiles
        WidgetTemplateType.Normal -> PetStatusImages.happyImages.random()
        WidgetTemplateType.Hosting -> PetStatusImages.hostingImages.random()
        WidgetTemplateType.WorkNormal -> PetStatusImages.WorkNormal.imageFiles
        WidgetTemplateType.WeatherBad -> PetStatusImages.WeatherSevere.imageFiles
        WidgetTemplateType.WeatherCloud -> PetStatusImages.WeatherCloudy.imageFiles
        WidgetTemplateType.WeatherRain -> PetStatusImages.WeatherRainSnow.imageFiles
        WidgetTemplateType.WeatherSnow -> PetStatusImages.WeatherRainSnow.imageFiles
        WidgetTemplateType.WeatherSun -> PetStatusImages.WeatherNormal.imageFiles
    }
}

/**
 * Derived on every read from the receiver and the current time of day, so the same info can yield
 * different types at different moments.
 */
val PetWidgetInfo?.templateType: WidgetTemplateType
    get() {
        // 获取当前时间距 00:00:00 的秒数
        val dayTime = DayTimeUtil.getSecondsSinceDayStart()

        // 获取最后的消息
        val lastMessage = this?.lastMessage

        // 判断小狗的状态
        return when {
            // Handled first so that the later branches can use this as non-null.
            this == null -> WidgetTemplateType.Normal

            // 首先检查是否跑丢或乞讨
            this.petInfo.isDisappeared || this.petInfo.isWandering || this.petInfo.isBegging -> {
                WidgetTemplateType.VerySad
            }

            // Hosting outranks work, and both outrank messages, theft and the time-of-day checks.
            this.petInfo.isHosting -> WidgetTemplateType.Hosting
            this.petInfo.isAtWork -> WidgetTemplateType.WorkNormal
            lastMessage != null || this.plant?.stolen() == true -> {
                // 获取当前时间戳（秒）
                val now = Clock.systemUTC().instant().toKotlinInstant().epochSeconds

                when {
                    // 如果窝有人留言，且被偷
                    (lastMessage?.msg != null) && this.plant?.stolen() == true -> {
                        // 比较被偷的时间和最后的消息
                        val stealMessage =
                            this.plant?.stolenTime!! > (lastMessage?.ctime ?: 0L)
                        if (stealMessage) {
                            // 被偷的时间更晚
                            stealOrOther(now, this, dayTime)
                        } else {
                            // 留言性更新
                            chatOrOther(now, this, dayTime)
                        }
                    }
                    // 如果有留言没有检测到被偷
                    lastMessage?.msg != null -> {
                        chatOrOther(now, this, dayTime)
                    }
                    // 否则检查被偷的情况
                    else -> {
                        stealOrOther(now, this, dayTime)
                    }
                }
            }

            else -> {
                otherCase(dayTime, this)
            }
        }
    }

/**
 * Shows Steal while the theft is under 7200 seconds (two hours) old. For example, now 10000 with
 * stolenTime 4000 gives 6000, which is Steal. A difference of exactly 7200 falls through to
 * otherCase.
 */
private fun stealOrOther(now: Long, info: PetWidgetInfo, dayTime: Long) =
    info.run {
        if (now - plant!!.stolenTime < 7200) {
            WidgetTemplateType.Steal
        } else {
            otherCase(dayTime, this)
        }
    }

/**
 * Same two-hour rule as stealOrOther, measured from the message's ctime. For example, now 10000
 * with ctime 2800 gives 7200, which goes to otherCase.
 */
private fun chatOrOther(now: Long, info: PetWidgetInfo, dayTime: Long) =
    info.run {
        if (now - lastMessage!!.ctime < 7200) {
            WidgetTemplateType.Chat
        } else {
            otherCase(dayTime, this)
        }
    }

/**
 * Windows are in seconds since midnight: 75600–86400 is 21:00–24:00, 39600–46800 is 11:00–13:00,
 * 57600–64800 is 16:00–18:00, and 18000–36000 is 05:00–10:00. The first matching branch wins, so
 * task status beats hunger, hunger beats mood, and mood beats weather. Outside every window the
 * result is Normal.
 */
private fun otherCase(dayTime: Long, info: PetWidgetInfo): WidgetTemplateType {
    return when {
        // 检查当前时间是否在 强制显示任务完成界面的 区间内
        dayTime >= 75600 && dayTime < 86400
                && info.task?.shouldDisplayComplete() == true // 强制显示任务状况的区间
                -> {
            // 根据最新任务实际完成情况显示对应界面
            if (info.task?.shouldDisplayComplete() == true) WidgetTemplateType.TaskComplete
            else WidgetTemplateType.TaskUnComplete
        }

        // 最新任务状态为没完成，刷新到对应区间时需要再次检查
        dayTime >= 75600 && dayTime < 86400
                && info.task?.shouldDisplayUnComplete() == true // 强制显示任务状况的区间
        -> {
            // Reached only after the first branch's guard failed, so shouldDisplayComplete has
            // already answered false once. This therefore yields TaskUnComplete unless a second
            // call answers differently.
            if (info.task?.shouldDisplayComplete() == true) WidgetTemplateType.TaskComplete
            else WidgetTemplateType.TaskUnComplete
        }

        // 检测小狗状态
        info.petInfo.isHungry && dayTime >= 39600 && dayTime < 46800 ->
            WidgetTemplateType.Sad

        // Uses the same Sad type as hunger. text tells the two apart by re-checking the
        // 11:00–13:00 hunger window.
        info.petInfo.isEmo && dayTime >= 57600 && dayTime < 64800 ->
            WidgetTemplateType.Sad

        // 检测天气信息 检测时间 05:00 - 10:00 显示天气状态
        dayTime >= 18000 && dayTime < 36000 -> {
            // A null weatherInfo passes a null condition to getWeatherTemplateType.
            getWeatherTemplateType(info.weatherInfo?.condition)
        }

        else -> WidgetTemplateType.Normal
    }
}

/**
 * Recomputes templateType instead of taking it as a parameter, then picks a random string id from
 * the caption set for that type. For Normal and Hosting, the set depends on which images were
 * chosen, matched by comparing contents.
 */
fun PetWidgetInfo.text(currentImages: Array<File>): String {
    val info = this
    val templateType = info.templateType
    val typeTextArray = when (templateType) {
        WidgetTemplateType.Normal -> {
            when {
                // Content comparison is needed because imageFiles builds a new array on every
                // call. Happy1 or Happy2 images get the happy captions, and any other images (such
                // as Happy3) get the normal captions.
                currentImages.contentEquals(PetStatusImages.Happy1.imageFiles)
                        || currentImages.contentEquals(PetStatusImages.Happy2.imageFiles) ->
                    intArrayOf(
                        R.string.poster_happy_0,
                        R.string.poster_happy_1,
                        R.string.poster_happy_2,
                        R.string.poster_happy_3,
                        R.string.poster_happy_4,
                        R.string.poster_happy_6,
                        R.string.poster_happy_7,
                        R.string.poster_happy_8,
                        R.string.poster_happy_9,
                    )

                else ->
                    intArrayOf(
                        R.string.poster_normal_0,
                        R.string.poster_normal_1,
                        R.string.poster_normal_2,
                        R.string.poster_normal_3,
                        R.string.poster_normal_4,
                        R.string.poster_normal_5,
                        R.string.poster_normal_6,
                        R.string.poster_normal_7,
                        R.string.poster_normal_8,
                        R.string.poster_normal_9,
                        R.string.poster_normal_10,
                        R.string.poster_normal_11,
                        R.string.poster_normal_12,
                        R.string.poster_normal_13,
                        R.string.poster_normal_14,
                        R.string.poster_normal_15,
                        R.string.poster_normal_16,
                        R.string.poster_normal_17,
                        R.string.poster_normal_18,
                        R.string.poster_normal_19,
                        R.string.poster_normal_20,
                        R.string.poster_normal_21,
                        R.string.poster_normal_22,
                        R.string.poster_normal_23,
                        R.string.poster_normal_24,
                        R.string.poster_normal_25,
                    )
            }
        }

        // Only one caption, so this type always shows the same text.
        WidgetTemplateType.WorkNormal -> {
            intArrayOf(
                R.string.poster_work_normal,
            )
        }

        WidgetTemplateType.Hosting -> {
            when {
                // Hosting1 and Hosting2 are matched explicitly; any other array, including
                // Hosting3, gets the third caption set.
                currentImages.contentEquals(PetStatusImages.Hosting1.imageFiles) -> intArrayOf(
                    R.string.poster_hosting_1_0,
                    R.string.poster_hosting_1_1,
                    R.string.poster_hosting_1_2,
                    R.string.poster_hosting_1_3,
                    R.string.poster_hosting_1_4,
                )

                currentImages.contentEquals(PetStatusImages.Hosting2.imageFiles) -> intArrayOf(
                    R.string.poster_hosting_2_0,
                    R.string.poster_hosting_2_1,
                    R.string.poster_hosting_2_2,
                    R.string.poster_hosting_2_3,
                    R.string.poster_hosting_2_4,
                )

                else -> intArrayOf(
                    R.string.poster_hosting_3_0,
                    R.string.poster_hosting_3_1,
                    R.string.poster_hosting_3_2,
                    R.string.poster_hosting_3_3,
                    R.string.poster_hosting_3_4,
                )
            }
        }

        WidgetTemplateType.Sad -> {
            // Re-reads the clock, using the same 11:00–13:00 hunger window as otherCase. If that
            // test fails, the Sad type came from the mood window, so the mood captions are used.
            val dayTime = DayTimeUtil.getSecondsSinceDayStart()
            // 11 点到 13 点
            val petHungry = info.petInfo.isHungry
                    && dayTime >= 39600 && dayTime < 46800
            if (petHungry) {
                intArrayOf(
                    R.string.poster_sad_2_0,
                    R.string.poster_sad_2_1,
                    R.string.poster_sad_2_2,
                )
            } else {
                intArrayOf(
                    R.string.poster_sad_1_0,
                    R.string.poster_sad_1_1,
                    R.string.poster_sad_1_2,
                )
            }
        }

        WidgetTemplateType.VerySad -> {
            when {
                // Disappeared is checked first. Begging then splits on disappearAt > 0. A pet that
                // is only wandering falls to the last set.
                info.petInfo.isDisappeared -> intArrayOf(
                    R.string.poster_verysad_0_0,
                    R.string.poster_verysad_0_1,
                    R.string.poster_verysad_0_2,
                )

                info.petInfo.isBegging -> {
                    if (info.petInfo.disappearAt > 0) intArrayOf(
                        R.string.poster_verysad_3_0,
                        R.string.poster_verysad_3_1,
                        R.string.poster_verysad_3_2,
                    ) else intArrayOf(
                        R.string.poster_verysad_1_0,
                        R.string.poster_verysad_1_1,
                        R.string.poster_verysad_1_2,
                    )
                }

                else -> intArrayOf(
                    R.string.poster_verysad_2_0,
                    R.string.poster_verysad_2_1,
                    R.string.poster_verysad_2_2,
                )
            }
        }

        WidgetTemplateType.Chat -> {
            intArrayOf(
                R.string.poster_chat_0,
                R.string.poster_chat_1,
                R.string.poster_chat_2,
            )
        }

        WidgetTemplateType.Steal -> {
            intArrayOf(
                R.string.poster_steal_0,
                R.string.poster_steal_1,
                R.string.poster_steal_2,
            )
        }

        WidgetTemplateType.TaskComplete -> {
            intArrayOf(
                R.string.poster_task_0_0,
                R.string.poster_task_0_1,
                R.string.poster_task_0_2,
            )
        }

        WidgetTemplateType.TaskUnComplete -> {
            intArrayOf(
                R.string.poster_task_1_0,
                R.string.poster_task_1_1,
                R.string.poster_task_1_2,
            )
        }

        WidgetTemplateType.WeatherBad -> {
            intArrayOf(
                R.string.poster_weather_severe_0,
                R.string.poster_weather_severe_1,
                R.string.poster_weather_severe_2,
            )
        }

        WidgetTemplateType.WeatherCloud -> {
            intArrayOf(
                R.string.poster_weather_cloudy_0,
                R.string.poster_weather_cloudy_1,
                R.string.poster_weather_cloudy_2,
            )
        }

        WidgetTemplateType.WeatherSun -> {
            intArrayOf(
                R.string.poster_weather_normal_0,
                R.string.poster_weather_normal_1,
                R.string.poster_weather_normal_2,
            )
        }

        WidgetTemplateType.WeatherRain -> {
            intArrayOf(
                R.string.poster_weather_rainsnow_0,
                R.string.poster_weather_rainsnow_1,
                R.string.poster_weather_rainsnow_2,
            )
        }

        WidgetTemplateType.WeatherSnow -> {
            intArrayOf(
                R.string.poster_weather_snow_0,
                R.string.poster_weather_snow_1,
                R.string.poster_weather_snow_2,
            )
        }
    }

    // IntArray.random throws on an empty array, and every branch above supplies at least one id.
    // The id is resolved to text through the context held by AppContextHolder.
    return AppContextHolder.getContext().getString(typeTextArray.random())
}
