// Stand-in for androidx.glance: GlanceId, GlanceModifier, Image and ImageProvider, LocalSize, and the node tree (Emittable) that a composition builds and prints.
package androidx.glance

import android.content.Context
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.unit.DpSize
import androidx.glance.layout.ContentScale
import androidx.glance.unit.ColorProvider

interface GlanceId

interface GlanceModifier {
    fun <R> foldIn(initial: R, operation: (R, Element) -> R): R

    infix fun then(other: GlanceModifier): GlanceModifier =
        if (other === GlanceModifier) this else CombinedGlanceModifier(this, other)

    interface Element : GlanceModifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)
    }

    companion object : GlanceModifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
        override infix fun then(other: GlanceModifier): GlanceModifier = other
        override fun toString() = ""
    }
}

private class CombinedGlanceModifier(val outer: GlanceModifier, val inner: GlanceModifier) : GlanceModifier {
    override fun <R> foldIn(initial: R, operation: (R, GlanceModifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)

    override fun toString() = foldIn(listOf<GlanceModifier.Element>()) { l, e -> l + e }.joinToString(" ")
}

class BackgroundModifier(val colorProvider: ColorProvider) : GlanceModifier.Element {
    override fun toString() = "background=$colorProvider"
}

fun GlanceModifier.background(colorProvider: ColorProvider): GlanceModifier = then(BackgroundModifier(colorProvider))

interface ImageProvider

class AndroidResourceImageProvider(val resId: Int) : ImageProvider {
    override fun toString() = Emitter.resourceName(resId)
}

fun ImageProvider(resId: Int): ImageProvider = AndroidResourceImageProvider(resId)

@Composable
fun Image(
    provider: ImageProvider,
    contentDescription: String?,
    modifier: GlanceModifier = GlanceModifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // contentDescription is dropped here and never reaches the tree, whereas Glance sets it as the
    // image view's content description.
    Emitter.emit(Emittable("Image $provider $contentScale", modifier))
}

/** The size of the widget being composed. */
val LocalSize = CompositionLocal { Emitter.frame().size }
val LocalContext = CompositionLocal { Emitter.frame().context }

/** One node of the tree a composition builds: what the widget shows. */
open class Emittable(val label: String, val modifier: GlanceModifier = GlanceModifier) {
    val children = ArrayList<Emittable>()

    open fun describe(context: Context): List<String> = emptyList()

    fun print(context: Context, indent: String = ""): String = buildString {
        append(indent).append(label)
        modifier.toString().takeIf { it.isNotEmpty() }?.let { append("  [").append(it).append(']') }
        append('\n')
        describe(context).forEach { append(indent).append("  | ").append(it).append('\n') }
        children.forEach { append(it.print(context, "$indent  ")) }
    }

    fun <T : GlanceModifier.Element> find(type: Class<T>): T? =
        modifier.foldIn<T?>(null) { found, e -> found ?: e.takeIf { type.isInstance(it) }?.let(type::cast) }
            ?: children.firstNotNullOfOrNull { it.find(type) }
}

/** A RemoteViews placed in the tree; printed as the views it makes when applied. */
class EmittableRemoteViews(val remoteViews: RemoteViews, modifier: GlanceModifier) :
    Emittable("AndroidRemoteViews ${Emitter.resourceName(remoteViews.layoutId)}", modifier) {
    override fun describe(context: Context): List<String> = try {
        val view = remoteViews.apply(context, FrameLayout(context))
        ArrayList<String>().also { dump(view, "", it) }
    } catch (e: Exception) {
        listOf("(not applied here: ${(e.cause ?: e).javaClass.simpleName})")
    }

    private fun dump(view: View, indent: String, out: MutableList<String>, context: Context = view.context) {
        val id = if (view.id > 0) " " + Emitter.resourceName(view.id, context) else ""
        val what = when (view) {
            is TextView -> " \"${view.text}\"" + if (view.visibility != View.VISIBLE) " (hidden)" else ""
            is ImageView -> if (view.drawable != null) " (image)" else " (empty)"
            else -> ""
        }
        out.add("$indent${view.javaClass.simpleName}$id$what")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ", out)
    }
}

/** The composition under way on this thread: its widget's context and size, and the open nodes. */
object Emitter {
    class Frame(val context: Context, val size: DpSize, val root: Emittable) {
        val open = ArrayList<Emittable>().apply { add(root) }
    }

    private val current = ThreadLocal<Frame?>()

    fun frame(): Frame = current.get() ?: error("not composing")

    fun <T> inside(frame: Frame, block: () -> T): T {
        val outer = current.get()
        current.set(frame)
        try {
            return block()
        } finally {
            current.set(outer)
        }
    }

    fun emit(node: Emittable, content: (() -> Unit)? = null) {
        val open = frame().open
        open.last().children.add(node)
        if (content != null) {
            open.add(node)
            try {
                content()
            } finally {
                open.removeAt(open.size - 1)
            }
        }
    }

    fun resourceName(id: Int, context: Context? = current.get()?.context): String =
        context?.let { runCatching { it.resources.getResourceEntryName(id) }.getOrNull() } ?: "#$id"
}
