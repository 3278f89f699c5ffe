package app.stats.db

import runtime.Transacter

/**
 * It declares no queries of its own beyond those of Transacter.
 */
public interface StatQueries : Transacter
