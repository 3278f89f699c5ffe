/*
 * Builds a SQLDelight Android driver for one user's database file, named from the user id. Before
 * the driver opens that file, a shared imkit.db in the app's database directory is copied into it
 * when the user's file does not exist yet, so the user starts from the shared data.
 */
package app.database

import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.db.Database
import app.db.Schema
import logging.Logging
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * 提供数据库驱动的工厂类，负责创建 SQLite 数据库驱动。
 *
 * 此类通过 Android [Context] 获取数据库文件路径，并为指定用户生成独立的数据库文件。
 */
class DatabaseDriverFactory(private val context: Context) {

    /**
     * For userId 42 this opens 42_imkit.db. The shared file is never deleted, so every user id
     * without its own file gets a copy of it.
     */
    fun createDriver(userId: Long): AndroidSqliteDriver {
        val databaseName = "${userId}_imkit.db"
        val oldDatabasePath: File = context.getDatabasePath("imkit.db")
        val databasePath: File = context.getDatabasePath(databaseName)
        // Copy the shared database into the per-user file the first time
        if (oldDatabasePath.exists() && !databasePath.exists()) {
            try {
                Files.copy(
                    oldDatabasePath.toPath(),
                    databasePath.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
            } catch (e: IOException) {
                // A failed copy is only printed, and the driver still opens the user's file by
                // name.
                e.printStackTrace()
            }
        }
        Logging.i(
            "DatabaseDriverFactory",
            "create: $databasePath exist:${databasePath.exists()} , with $oldDatabasePath  exist:${oldDatabasePath.exists()}",
        )
        return AndroidSqliteDriver(
            Database.Schema,
            context,
            databaseName,
        )
    }
}
