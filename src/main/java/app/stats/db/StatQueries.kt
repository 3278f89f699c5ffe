/*
 * Gives a query type transaction support from Transacter and declares nothing more.
 */
package app.stats.db

import app.cash.sqldelight.Transacter

public interface StatQueries : Transacter
