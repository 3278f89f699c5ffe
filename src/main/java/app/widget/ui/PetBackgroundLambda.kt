package app.widget.ui

import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda
import k8.M_2
import m.g_2

// Box content sized by the widget's size unit, holding the pet status
internal class PetBackgroundLambda (
    @JvmField
    private val size: Float,
    @JvmField
    private val host: PetWidget,
    @JvmField
    private val widgetInfo: PetWidgetInfo?
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(
        composeHost: g_2,
        changeId: Int
    ) {
        // Same rule as the other content lambdas: with bits 0b1011 equal to 0b0010 and d() true,
        // only r() runs.
        if ((changeId and 0b1011) == 0b0010 && composeHost.d())
            composeHost.r()
        else
            b0.b_2.a(
                b0.t_2.d(T.q_2.a_5, size),
                b0.a_2.d(),
                M_2.g(composeHost, 970980470,
                    PetContentLambda(host, widgetInfo)),
                composeHost, 384, 0
            )
    }
}
