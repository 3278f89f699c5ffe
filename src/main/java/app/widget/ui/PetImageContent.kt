/*
 * Renders the pet area of a Glance app widget inside a square of side width dp. A disappeared pet
 * gets a randomly chosen message, an image and a search label. Otherwise one image view per file
 * from getPetImageFiles goes into a RemoteViews stack. Each file is exposed through a FileProvider
 * URI whose read access is granted to the home screen app. Missing files are reported to the
 * caller by setting isFileNotFound to true, and the built RemoteViews are remembered per file
 * array and embedded through AndroidRemoteViews.
 */
package app.widget.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.RemoteViews
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.solrania.R
import com.solrania.appwidget.entity.PetInfo
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.getPetImageFiles
import app.util.AppContextHolder
import co.touchlab.kermit.Severity
import logging.Logging
import logsupport.LogUtils
import theme.primaryTextColor
import theme.secondaryTextColor
import java.io.File
import kotlin.random.Random

@Composable
internal fun PetImageContent(
    width: Float,
    petInfo: PetInfo,
    info: PetWidgetInfo,
    context: Context,
    isFileNotFound: MutableState<Boolean>,
) {
    Box(modifier = GlanceModifier.size(width.dp)) {
        if (petInfo.isDisappeared) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
            ) {
                // Each composition of this branch draws one of three messages anew with
                // Random.Default, so the text can change between widget updates.
                val stringResId: Int = arrayOf(
                    R.string.petwidget_disappear_01,
                    R.string.petwidget_disappear_02,
                    R.string.petwidget_disappear_03,
                )
                    .random(Random.Default)
                // At width 200 the message is 180 dp wide with 16 dp top padding and 16 sp text;
                // the image box below it is 160 dp wide with 20 dp top padding.
                Text(
                    text = AppContextHolder.getContext().getString(stringResId),
                    modifier = GlanceModifier.width((width * .9f).dp).padding(top = (width * .08f).dp),
                    style = TextStyle(
                        color = ColorProvider(secondaryTextColor),
                        fontSize = (width * .08f).sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                )
                Box(
                    modifier = GlanceModifier.width((width * .8f).dp).padding(top = (width * .1f).dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.pet_disappeared),
                        contentDescription = null,
                    )
                    // The search label is layered over the disappeared image and limited to 30% of
                    // width, so it wraps within the picture.
                    Text(
                        text = AppContextHolder.getContext().getString(R.string.petwidget_disappear_search),
                        modifier = GlanceModifier.width((width * .3f).dp),
                        style = TextStyle(
                            color = ColorProvider(primaryTextColor),
                            fontSize = (width * .06f).sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
            }
        } else {
            val imageFiles: Array<File> = getPetImageFiles(info)
            // The image view is 1.8 times the widget side, larger than the outer box, and sits in
            // a box with a quarter of width as bottom padding. Width 100 gives a 180 dp image
            // above a 25 dp bottom padding.
            val imageSize: Float = 1.8f * width
            val bottomPadding: Float = width * .25f
            val topPadding: Float = 0f
            // remember compares keys with equals, which for arrays is identity, so the views are
            // reused only while getPetImageFiles returns the same array instance.
            val remoteViews = remember(imageFiles) {
                RemoteViews(context.packageName, R.layout.layout_pet_image_stack).apply {
                    // Clearing the container first means the stack holds only the views added in
                    // this pass.
                    removeAllViews(R.id.pet_image_stack)
                    val length: Int = imageFiles.size
                    for (i in 0..<length) {
                        val file: File = imageFiles[i]
                        // A missing file adds no view and raises the caller's flag, but later
                        // files are still processed, so a partial stack can be shown.
                        if (!file.exists()) {
                            isFileNotFound.value = true
                        } else {
                            val imageView: RemoteViews =
                                RemoteViews(
                                    context.packageName,
                                    R.layout.layout_pet_image_view
                                )
                            var uri: Uri?
                            try {
                                // Any exception from getUriForFile or from the grant below is
                                // caught and leaves uri null.
                                uri = FileProvider.getUriForFile(
                                    context,
                                    "com.solrania.fileprovider",
                                    file,
                                )
                                // the launcher draws the widget, so it needs read access to the file
                                val mainIntent: Intent =
                                    Intent(Intent.ACTION_MAIN)
                                // The default HOME activity is resolved to find the launcher
                                // package; if none resolves, no grant is made but the URI is still
                                // set on the view.
                                mainIntent.addCategory(Intent.CATEGORY_HOME)
                                val resolveInfo: ResolveInfo? =
                                    context.packageManager.resolveActivity(
                                        mainIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY
                                    )
                                val home = resolveInfo?.activityInfo
                                val homePkgName = home?.packageName
                                if (homePkgName != null) {
                                    // Grants that package read access to this one URI, with the
                                    // persistable flag added.
                                    context.grantUriPermission(
                                        homePkgName,
                                        uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                or
                                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION,
                                    )
                                }
                            } catch (e: Exception) {
                                uri = null
                            }
                            // Without a URI the view is still added, just with no image, and an
                            // error is logged.
                            if (uri != null) {
                                imageView.setImageViewUri(
                                    R.id.image_view,
                                    uri,
                                )
                            } else if (LogUtils.compareMinLevel(Logging, Severity.Error) <= 0) {
                                Logging.log(Severity.Error, "", "Failed to grant file uri permission", null)
                            }
                            // Views are appended in the order of the file array.
                            addView(
                                R.id.pet_image_stack,
                                imageView,
                            )
                        }
                    }
                }
            }
            Box(
                modifier = GlanceModifier.padding(top = topPadding.dp, bottom = bottomPadding.dp).fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // AndroidRemoteViews places the prebuilt stack in the Glance tree as a square of
                // imageSize dp.
                AndroidRemoteViews(
                    remoteViews = remoteViews,
                    modifier = GlanceModifier.size(imageSize.dp),
                )
            }
        }
    }
}
