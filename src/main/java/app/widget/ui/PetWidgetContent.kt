package app.widget.ui

import android.content.Context
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.User
import k8.M_2
import kotlin.jvm.internal.Lambda
import m.W_2
import m.g_2

// Root content of the pet widget: a clickable box holding the widget layers
internal class PetWidgetContent (
    @JvmField
    private val context: Context,
    @JvmField
    private val widgetHost: PetWidget,
    @JvmField
    private val glanceId: T.p_2
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(
        composeHos: g_2,
        changeId: Int
    ) {
        if ((changeId and 0b1011) == 0b0010 && composeHos.d())
            composeHos.r()
        else {
            // Both files are read again on every pass, not once per widget.
            val widgetInfo = PetWidgetInfo.loadFromFile(context)
            val petInfo = widgetInfo?.petInfo
            val user = User.loadFromFile(context);
            composeHos.o(-1877714893)
            // The flag is rebuilt from widgetInfo == null when u(widgetInfo) is true or nothing
            // was stored. Otherwise the stored W_2 keeps its current value.
            val infoChanged = composeHos.u(widgetInfo)
            var remembered = composeHos.p()
            if (infoChanged || remembered === g_2.a_2.a()) {
                remembered = androidx.compose.runtime.e_2.c(widgetInfo == null)
                composeHos.k(remembered)
            }
            val useNormalTemplate = remembered as W_2<Boolean>
            composeHos.t()
            val background = V.H_2.a(
                b0.t_2.a(T.q_2.a_5).d(T.c_2.a_2(g0.d_2(w.a_2.b()))),
                16f
            )
            // The click action captures this pass's widgetInfo, which may be null.
            val clickAction = WidgetClickAction(widgetHost, widgetInfo, context)
            composeHos.o(-752811653)
            composeHos.o(-242680581)
            val action = U.e_2(composeHos.s().toString(), clickAction)
            composeHos.t()
            val modifier = background.d(U.b_2(action))
            composeHos.t()
            b0.b_2.a(
                modifier,
                null,
                M_2.g(
                    composeHos, -578812133,
                    PetLayerContent(useNormalTemplate, user, widgetInfo, widgetHost, glanceId, petInfo)
                ),
                composeHos, 384, 2
            )
        }
    }
}
