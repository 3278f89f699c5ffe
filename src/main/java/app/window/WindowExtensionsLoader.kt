package app.window

// WindowExtensionsLoader: Window Extensions 프로바이더 클래스를 로드하는 ()->Class<*> 람다 구현.
internal class WindowExtensionsLoader(private val loader: ClassLoader) : () -> Class<*> {
    override fun invoke(): Class<*> {
        // Throws ClassNotFoundException when this loader cannot find the provider class.
        return loader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
    }
}
