package database

/** IMKit was started before a database provider was set up. */
class DatabaseMissingException : IllegalStateException("no DatabaseProvider: create DatabaseManager before IMKit.initEnv")
