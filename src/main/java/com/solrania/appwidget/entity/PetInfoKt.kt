/*
 * Chooses the widget image set for a pet from the time of day and its mood, and resolves image
 * names under filesDir/Solrania/widget/image.
 */
@file:JvmName("PetInfoKt")

package com.solrania.appwidget.entity

import app.util.AppContextHolder
import app.util.DayTimeUtil
import java.io.File

fun PetInfo.getImageFiles(): Array<File> {
    val ts = DayTimeUtil.getSecondsSinceDayStart()

    // Hunger is checked before sadness, and each window excludes its end second, so a hungry pet
    // at 46800 falls through. The else branch picks a random element of happyImages on each call.
    return when {
        //11点到13点（39600-46800）显示饥饿的图片
        isHungry && ts in 39600L until 46800L -> PetStatusImages.Hungry.imageFiles
        //16点到18点（57600-64800）显示伤心的图片 ，心情值低于40
        isEmo && ts in 57600L until 64800L -> PetStatusImages.Sad.imageFiles
        // 剩下的全是快乐图片
        else -> PetStatusImages.happyImages.random()
    }
}

/**
 * widget 图片目录下指定文件名的文件
 */
internal fun imageFile(name: String): File {
    return File(AppContextHolder.getContext().filesDir.absolutePath + "/Solrania/widget/image/" + name)
}
