// Stand-in for an SDK's generated query (renamed package FileUtils): the argument binding ArgumentRouter kinds call (binds nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package FileUtils

import app.cash.sqldelight.db.SqlPreparedStatement

class PluginBuilder {
    companion object {
        @JvmStatic
        fun bindArguments(owner: PluginBuilder, statement: SqlPreparedStatement): Any = Unit
    }
}
