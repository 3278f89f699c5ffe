/*
 * Suspending check that returns the given enabled flag unchanged, with no side effects.
 */
package app.remoteconfig

/** 等待初始化时使用的判断：原样返回收到的标志 */
internal class AwaitInitLambda {
    suspend operator fun invoke(enabled: Boolean): Boolean = enabled
}
