/*
 * Runs as a WorkManager coroutine job that downloads an image with Coil and exposes the
 * disk-cached copy through a FileProvider content URI. It then stores that URI string, keyed by
 * the image URL, in the state of every PetWidget instance. doWork reads the url and clearCache
 * inputs and calls loadImage before updateImageWidget, because the widget state needs the URI that
 * the load produces. Any exception in either step turns into a retry until the attempt count
 * reaches 10.
 */
package com.solrania.appwidget.worker

import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import coil.Coil
import coil.memory.MemoryCache
import coil.request.ErrorResult
import coil.request.ImageRequest
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import app.widget.ui.PetWidget

class ImageWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    private val appContext = context

    override suspend fun doWork(): Result {
        val logger = Logger
        if (logger.config.minSeverity <= Severity.Info) {
            logger.processLog(Severity.Info, TAG, null, "ImageWorker doWork")
        }
        return try {
            // clearCache defaults to false. A missing url throws here, so it goes through the
            // retry path below rather than failing at once.
            val clearCache = inputData.getBoolean("clearCache", false)
            val url = inputData.getString("url") ?: throw IllegalArgumentException("url is required")
            val imagePath = loadImage(url, clearCache)
            updateImageWidget(url, imagePath)
            Result.success()
        } catch (e: Exception) {
            if (logger.config.minSeverity <= Severity.Error) {
                logger.processLog(Severity.Error, TAG, null, "Failed to load image: $e")
            }
            // runAttemptCount starts at 0. Runs 0 through 9 return retry, and the run with count
            // 10 returns failure, so there are at most eleven runs in all.
            if (runAttemptCount < 10) Result.retry() else Result.failure()
        }
    }

    private suspend fun loadImage(url: String, clearCache: Boolean): String {
        val imageLoader = Coil.imageLoader(appContext)
        val request = ImageRequest.Builder(appContext)
            .data(url)
            .build()
        // Removing the URL from both caches makes execute fetch the image again instead of serving
        // the old copy.
        if (clearCache) {
            imageLoader.diskCache?.remove(url)
            imageLoader.memoryCache?.remove(MemoryCache.Key(url))
        }
        val result = imageLoader.execute(request)
        if (result is ErrorResult) throw result.throwable
        // The path comes from the disk cache entry keyed by the URL, not from the request result.
        // A missing disk cache, no disk entry or a failed URI lookup all give null, and
        // requireNotNull then throws IllegalArgumentException.
        return requireNotNull(
            imageLoader.diskCache
                ?.openSnapshot(url)
                ?.use { snapshot ->
                    val file = snapshot.data.toFile()
                    try {
                        val uri = FileProvider.getUriForFile(
                            appContext,
                            "com.solrania.fileprovider",
                            file
                        )

                        // The home screen app renders the widget, so it needs read access to the cached file
                        val packageManager = appContext.packageManager
                        // Resolves the default home activity to find which package to grant access
                        // to. If none resolves, no grant is made, but the URI is still returned.
                        val launcherPackageName = packageManager.resolveActivity(
                            Intent(Intent.ACTION_MAIN).apply {
                                addCategory(Intent.CATEGORY_HOME)
                            },
                            PackageManager.MATCH_DEFAULT_ONLY
                        )?.activityInfo?.packageName
                        launcherPackageName?.let {
                            appContext.grantUriPermission(
                                it,
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            )
                        }
                        uri
                    } catch (e: Exception) {
                        null
                    }
                }?.toString()
        ) { "Couldn't find cached file" }
    }

    private suspend fun updateImageWidget(url: String, imagePath: String) {
        val glanceAppWidgetManager = GlanceAppWidgetManager(appContext)
        glanceAppWidgetManager.getGlanceIds(PetWidget::class.java).forEach { glanceId ->
            updateAppWidgetState(appContext, PetWidget.stateDefinition, glanceId) {
                // Every widget instance gets the same url-to-URI entry, and the lambda hands back
                // the same state object after the edit.
                it.preferences.edit().putString(url, imagePath).apply()
                it
            }
        }
        // updateAll then redraws every PetWidget, so each one shows the new state.
        PetWidget().updateAll(appContext)
    }

    companion object {
        private const val TAG = "ImageWorker"
    }
}
