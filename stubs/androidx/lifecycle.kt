// Stand-in for an obfuscated AndroidX LiveData observer (androidx.lifecycle.y_2) that TaggedCallback implements; the rest of androidx.lifecycle is the served lifecycle-common jar.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package androidx.lifecycle

interface y_2 {
    fun f(value: Any?)
}
