package core

import app.database.DatabaseProvider

/** The database IMKit opened for the signed-in user. */
object DatabaseRegistry {
    lateinit var holder: DatabaseProvider
}
