// Stand-in for the datatransport runtime's event store calls (obfuscated K2) run inside its critical section (they give nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package K2

open class c_2 {
    open fun d(): Any? = null
}

open class d_2 {
    open fun y(): Any? = null
}
