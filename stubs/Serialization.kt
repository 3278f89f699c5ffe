// Stand-in for an SDK's generated queries (renamed package Serialization): the argument bindings ArgumentRouter kinds call (they bind nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Serialization

import app.cash.sqldelight.db.SqlPreparedStatement

class SerializationBuilder {
    companion object {
        @JvmStatic
        fun bindArguments(owner: SerializationBuilder, statement: SqlPreparedStatement): Any = Unit
    }
}

class SerializationReader {
    companion object {
        @JvmStatic
        fun bindArguments(owner: SerializationReader, statement: SqlPreparedStatement): Any = Unit
    }
}
