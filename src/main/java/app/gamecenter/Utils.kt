/*
 * Collects helpers used across the app: errors encoded for Flutter replies, type-argument
 * extraction, charset lookup, EOF and serialization errors, coroutine exception dispatch and
 * segment checks, asset text loading, ad watermark extras, and writing bytes in chunks. Nearly all
 * are stateless extension functions. CLOSED is read once, lazily, and shared by requireSegment and
 * isEmptySegment. The file-level suppression lets several of them reach library-internal APIs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.gamecenter

import android.text.TextUtils
import android.util.Log
import app.platform.AssetResource
import app.platform.Sdk
import app.typeinfo.TypeInfo
import com.bytedance.sdk.openadsdk.api.PAGRequest
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import io.ktor.http.ContentType
import io.ktor.http.HeaderValueWithParameters
import io.ktor.http.withCharset
import io.ktor.utils.io.core.Output
import io.ktor.utils.io.core.internal.afterHeadWrite
import io.ktor.utils.io.core.internal.prepareWriteHead
import io.ktor.utils.io.core.writeFully
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.internal.platformExceptionHandlers
import kotlinx.serialization.SerializationException
import java.io.EOFException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.javaType

// 스타일 속성 id 목록: minWidth, minHeight 및 앱 정의 속성들
@JvmField
val styleableAttrs = intArrayOf(
    android.R.attr.minWidth, android.R.attr.minHeight,
    2130968694, 2130968695,
    2130968696, 2130968697,
    2130968698, 2130968699,
    2130968738, 2130968739,
    2130968740, 2130968741,
    2130968742
)

/**
 * GameCenterError gives three nulls; other errors give class name, toString, then cause plus stack
 * trace.
 */
internal fun Throwable.toDetailList(): List<Any?> = when (this) {
    is GameCenterError ->
        listOf(null, this.message, null)
    else ->
        listOf(
            this::class.java.simpleName,
            this.toString(),
            "Cause: ${cause}, Stacktrace: ${Log.getStackTraceString(this)}"
        )
}

/**
 * Maps List<String> to TypeInfo for String. It throws if kotlinType is null, if there are no type
 * arguments, or if the first argument is a star projection. The cast fails when the argument is a
 * type parameter rather than a class.
 */
@OptIn(ExperimentalStdlibApi::class)
internal fun TypeInfo.firstTypeArgument(): TypeInfo {
    // KType의 첫 번째 타입 인수 추출
    val firstArgType = kotlinType!!.arguments[0].type!!
    val firstClassifier = firstArgType.classifier as KClass<*>

    return TypeInfo(
        reifiedType = firstArgType.javaType, // KType -> Java Type 변환
        kClass = firstClassifier,
        kotlinType = firstArgType
    )
}

internal fun randomRangeMessage(from: Number, until: Number): String =
    "Random range is empty: [$from, $until)."

// charset 파라미터가 가리키는 Charset, 없거나 지원되지 않으면 null
internal fun HeaderValueWithParameters.charsetOf(): Charset? {
    val name = parameter("charset") ?: return null
    return try {
        // Unknown and illegal charset names both throw subclasses of IllegalArgumentException, so
        // both give null.
        Charset.forName(name)
    } catch (exception: IllegalArgumentException) {
        null
    }
}

internal fun throwDiscardForWrite(discarded: Int, remaining: Int): Unit =
    throw EOFException("Unable to discard $discarded bytes: only $remaining available for writing")

internal fun throwDiscardForRead(discarded: Int, remaining: Int): Unit =
    throw EOFException("Unable to discard $discarded bytes: only $remaining available for reading")

internal fun areEqual(first: Any?, second: Any?): Boolean {
    // Identity is checked first, so two nulls count as equal; a null first with a non-null second
    // is false.
    return first === second || first != null && first.equals(second)
}

// The coroutines library's private marker of a closed segment list.
private val CLOSED: Any by lazy {
    // Reads the private static field by reflection the first time it is needed; if the class or
    // field is absent, that first access throws.
    Class.forName("kotlinx.coroutines.internal.ConcurrentLinkedListKt").getDeclaredField("CLOSED").apply { isAccessible = true }.get(null)
}

internal fun Any?.requireSegment(): Segment<*>? {
    // Only the CLOSED marker fails, with IllegalStateException; null passes through unchanged.
    check(this !== CLOSED) { "Does not contain segment" }
    return this as Segment<*>?
}   // throw IllegalStateException

internal fun Any?.isEmptySegment(): Boolean {
    return this === CLOSED
}


/**
 * Hands the exception to every platform handler, then always to the current thread's uncaught
 * exception handler.
 */
internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable): Unit {
    for (handler in platformExceptionHandlers)
        try {
            handler.handleException(context, exception)
        } catch (t: Throwable) {
            // A handler that rethrows the same exception forwards it unchanged; any other failure
            // is wrapped, with the original added as suppressed, and the loop then moves on to the
            // next handler.
            val error = if (exception === t) {
                exception
            } else {
                RuntimeException("Exception while trying to handle coroutine exception", t).also {
                    it.addSuppressed(exception)
                }
            }
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler
                .uncaughtException(currentThread, error)
        }
    // Failures while attaching the diagnostic context are ignored, so the final dispatch below
    // still runs.
    try { exception.addSuppressed(DiagnosticCoroutineContextException(context)) } catch (_: Throwable) {}
    val currentThread = Thread.currentThread()
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
}

// 에셋 파일(이름[.확장자])을 UTF-8 텍스트로 읽는다
fun AssetResource.loadText(): String {
    // Name "intro" with suffix "json" opens "intro.json"; a null suffix uses the name alone, and
    // use closes the reader even when reading throws.
    val path = if (suffix != null) "$name.$suffix" else name
    return Sdk.context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
}

/**
 * Stores the configuration's watermark under admob_watermark only when both watermarkId and
 * watermark are non-empty; the value of watermarkId itself is never stored.
 */
internal fun PAGRequest.applyWatermark(watermarkId: String?, adConfiguration: MediationAdConfiguration) {
    if (TextUtils.isEmpty(watermarkId)) return
    val watermark = adConfiguration.watermark
    if (TextUtils.isEmpty(watermark)) return

    val extras : MutableMap<String, Any>  = extraInfo ?: HashMap()

    // 스트링으로 키값 저장
    extras["admob_watermark"] = watermark

    extraInfo = extras
}


/**
 * Always throws. A null discriminator means none was present; otherwise the message names the
 * subclass that could not be found.
 */
public fun throwMissingSerializer(discriminator: String?, baseClass: KClass<*>): Nothing {
    val predicate = "in the polymorphic scope of '${baseClass.simpleName}'"
    val message = buildString {
        if (discriminator == null) {
            append("Class discriminator was missing and no default serializers were registered ")
            append("$predicate.")
        } else {
            append("Serializer for subclass '$discriminator' is not found ")
            append("$predicate.\n")
            append("Check if class with serial name '$discriminator' exists and serializer is registered in a corresponding SerializersModule.\n")
            append("To be registered automatically, class '$discriminator' has to be '@Serializable', ")
            append("and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'.")
        }
    }
    throw SerializationException(message)
}

/**
 * Walks down through nested CancellationException causes and returns the first cause that is not
 * one. If the chain ends in null, or an exception is its own cause, the original is returned.
 */
internal fun Throwable.unwrapCancellationException(): Throwable {
    var unwrapped: Throwable? = this
    while (unwrapped is CancellationException) {
        val cause = unwrapped.cause
        if (unwrapped == cause) return this
        unwrapped = cause
    }
    return unwrapped ?: this
}


/**
 * Returns a copy of the `ContentType` with its charset set to the [charset] when the type is `text`,
 * otherwise returns this `ContentType`.
 */
public fun ContentType.withTextCharset(charset: Charset): ContentType {
    // Only the main type is compared, ignoring case, so Text/html gets the charset and
    // application/json comes back unchanged.
    if (contentType.lowercase(Locale.ROOT) != "text") return this

    return withCharset(charset)
}

internal fun Output.writeBytes(src: ByteArray): Unit =
    writeBytesRange(src, 0, src.size)

/**
 * Fills the current head buffer, then asks for a new one with at least one free byte, until all
 * bytes are written. For example, 10 bytes with 4 free go 4 then 6. A zero length still prepares a
 * head, and afterHeadWrite runs even if a write throws.
 */
internal fun Output.writeBytesRange(src: ByteArray, offset: Int, length: Int): Unit {
    var currentOffset = offset
    var remaining = length
    var buffer = prepareWriteHead(1, null)  // 풀에서 획득

    try {
        while (true) {
            val count = minOf(remaining, buffer.limit - buffer.writePosition)
            //                                 ↑ 쓰기 가능한 바이트 수

            buffer.writeFully(src, currentOffset, count)

            currentOffset += count
            remaining -= count
            if (remaining <= 0) break // 데이터가 모두 버퍼에 담기면 종료

            buffer = prepareWriteHead(1, buffer)

        }
    } finally {
        afterHeadWrite()
    }
}

internal fun G7.a_2.discardBytes(count: Int): Unit = throw NullPointerException()
