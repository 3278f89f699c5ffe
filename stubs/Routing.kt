// Stand-in for an SDK's generated query (renamed package Routing): the argument binding ArgumentRouter kinds call (binds nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Routing

import app.cash.sqldelight.db.SqlPreparedStatement

class RoutingBuilder {
    companion object {
        @JvmStatic
        fun bindArguments(owner: RoutingBuilder, statement: SqlPreparedStatement): Any = Unit
    }
}
