// Stand-in for androidx.glance.action: Action, lambda actions and clickable. A click runs the lambda where the click is made.
package androidx.glance.action

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier

interface Action

class LambdaAction(val key: String?, val block: () -> Unit) : Action

@Composable
fun action(key: String? = null, block: () -> Unit): Action = LambdaAction(key, block)

class ActionModifier(val action: Action) : GlanceModifier.Element {
    override fun toString() = "clickable"
}

fun GlanceModifier.clickable(onClick: Action): GlanceModifier = then(ActionModifier(onClick))
