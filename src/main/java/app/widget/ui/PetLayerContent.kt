package app.widget.ui

import com.solrania.appwidget.entity.PetInfo
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.User
import com.solrania.appwidget.entity.WidgetTemplateType
import com.solrania.appwidget.entity.background
import com.solrania.appwidget.entity.foreground
import kotlin.jvm.internal.Lambda
import k8.M_2
import m.W_2
import m.g_2

// Layers of the pet widget: background images, pet content or fallback text, foreground images
internal class PetLayerContent (
    @JvmField
    private val useNormalTemplate: W_2<Boolean>,
    @JvmField
    private val user: User?,
    @JvmField
    private val widgetInfo: PetWidgetInfo?,
    @JvmField
    private val widgetHost: PetWidget,
    @JvmField
    private val glanceId: T.p_2,
    @JvmField
    private val petInfo: PetInfo?
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(composeHost: g_2, changeId: Int) {
        if ((changeId and 0b1011) == 0b0010 && composeHost.d())
            composeHost.r()
        else {
            val useNormalTemplate = useNormalTemplate.value
            // With the normal template, only the user's furniture ids pick the background.
            // Otherwise widgetInfo picks it, and it may be null.
            val background = (if (useNormalTemplate)
                WidgetTemplateType.Normal.backgroundIds(user?.furnitureIds)
            else
                widgetInfo.background(user?.furnitureIds))
            composeHost.o(-1391580367)
            for (id in background)
                T.t_2.a(T.a_2(id), null,
                    V.H_2.a(b0.t_2.a(T.q_2.a_5), 16f),
                    0, null, composeHost, 56, 16
                )
            composeHost.t()
            // Runs on every pass, before the pet-or-fallback choice. A glanceId that is not a
            // V.d_2 throws ClassCastException.
            widgetHost.reportRefresh((glanceId as V.d_2).a(), widgetInfo)
            val unit = widgetHost.getSizeUnit(composeHost)
            // Pet content needs both a non-normal template and a non-null petInfo. Otherwise the
            // fallback text is shown. Each branch calls o() with its own key and t() at its end.
            if (!this.useNormalTemplate.value && petInfo != null) {
                composeHost.o(-188788439)
                widgetHost.composePetContent(
                    widgetHost,
                    widgetInfo,
                    this.useNormalTemplate,
                    (glanceId as V.d_2).a(),
                    composeHost, 0b1000000
                )
                // Foreground images are drawn after the pet content, so they lie above it.
                val foreground = if (this.useNormalTemplate.value) arrayOf<Int>() else widgetInfo.foreground
                composeHost.o(-1391554835)
                for (id in foreground)
                    T.t_2.a(
                        T.a_2(id),
                        null,
                        V.H_2.a(b0.t_2.a(T.q_2.a_5), 16f),
                        0, null, composeHost, 56, 16
                    )
                composeHost.t()
                b0.b_2.a(
                    b0.t_2.a(T.q_2.a_5),
                    b0.a_2.b(),
                    M_2.g(composeHost, 1247435540,
                        PetBackgroundLambda(unit, widgetHost, widgetInfo)),
                    composeHost, 384, 0
                )
                composeHost.t()
            }
            else
            {
                composeHost.o(-187742561)
                val widgetSize = (composeHost.e(T.h_2.c()) as y.b_2).g()
                // Less bottom padding in landscape-shaped widgets
                val bottomPadding = unit * (if (y.b_2.e(widgetSize) > y.b_2.d(widgetSize)) 0.1f else 0.3f)
                b0.b_2.a(
                    b0.o_2.c(b0.t_2.a(T.q_2.a_5), 0f, 0f, 0f, bottomPadding, 7),
                    b0.a_2.a(),
                    M_2.g(composeHost, 1979162525,
                        NoDataTextContent(widgetHost)),
                    composeHost, 384, 0
                )
                composeHost.t()
            }
        }
    }
}
