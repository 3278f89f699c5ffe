package app.widget.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.state.GlanceStateDefinition
import app.util.StatReporter
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.WidgetTemplateType
import com.solrania.appwidget.entity.getWeatherIcon
import com.solrania.appwidget.entity.templateType
import com.solrania.appwidget.entity.text
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.io.File
import com.solrania.appwidget.entity.getPetImageFiles as pickPetImageFiles

/** The home-screen pet widget: the pet from the files under filesDir/Solrania/widget. */
class PetWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { PetWidgetContent(context, this, id)() }
    }

    /** The widget's shorter side in dp, which every size in it scales with. */
    @Composable
    fun getSizeUnit(): Float = LocalSize.current.let { minOf(it.width.value, it.height.value) }

    @Composable
    fun showSpeechBubble(text: String) = OptionalBadgeContent(null, getSizeUnit(), text)

    /** The bubble over the pet; on weather templates with the weather's icon. */
    @Composable
    fun showPetStatus(info: PetWidgetInfo?) {
        if (info == null) return
        val icon = if (info.templateType in weatherTemplates) getWeatherIcon(info.weatherInfo?.condition)?.iconId else null
        OptionalBadgeContent(icon, getSizeUnit(), info.text(getPetImageFiles(info)))
    }

    /** The pet's frames, and under them the countdown to the end of its work or hosting. */
    @Composable
    fun composePetContent(info: PetWidgetInfo?, useNormalTemplate: MutableState<Boolean>, appWidgetId: Int) {
        val petInfo = info?.petInfo ?: return
        val context = LocalContext.current
        val unit = getSizeUnit()
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.Vertical.Bottom,
            horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
        ) {
            PetImageContent(unit * .5f, petInfo, info, context, useNormalTemplate)
            val endTime = when {
                petInfo.isAtWork -> petInfo.workCompleteTime
                petInfo.isHosting -> petInfo.hostEndTime
                else -> 0
            }
            if (endTime > 0) {
                Row(modifier = GlanceModifier.padding(horizontal = (unit * .25f).dp, vertical = (unit * .04f).dp)) {
                    CountdownWidgetContent(context, appWidgetId, endTime)(this)
                }
            }
        }
    }

    fun reportRefresh(appWidgetId: Int, info: PetWidgetInfo?) {
        val (mode, home) = getPetStatusPair(info)
        StatReporter.reportStat("widget_refresh", "mode" to mode, "home" to home)
    }

    /** (mode, home): the template shown, and "1" when the pet is at home. */
    fun getPetStatusPair(info: PetWidgetInfo?): Pair<String, String> =
        info.templateType.name to if (info?.petInfo?.isInHouse == true) "1" else "0"

    companion object {
        private val weatherTemplates = setOf(
            WidgetTemplateType.WeatherSun, WidgetTemplateType.WeatherRain, WidgetTemplateType.WeatherSnow,
            WidgetTemplateType.WeatherCloud, WidgetTemplateType.WeatherBad,
        )

        /** Each widget's state: its own preferences file. */
        val stateDefinition = object : GlanceStateDefinition<WidgetState> {
            override suspend fun getDataStore(context: Context, fileKey: String) = object : DataStore<WidgetState> {
                private val state = WidgetState(context.getSharedPreferences(fileKey, Context.MODE_PRIVATE))
                override val data: Flow<WidgetState> = flowOf(state)
                override suspend fun updateData(transform: suspend (t: WidgetState) -> WidgetState) = transform(state)
            }
        }
    }
}

class WidgetState(val preferences: SharedPreferences)

private var lastPick: Pair<PetWidgetInfo, Array<File>>? = null

/** The frames for [info], picked once per loaded info, so that the bubble's text (showPetStatus) fits the frames that PetImageContent shows. */
internal fun getPetImageFiles(info: PetWidgetInfo): Array<File> =
    lastPick?.takeIf { it.first === info }?.second ?: info.pickPetImageFiles().also { lastPick = info to it }
