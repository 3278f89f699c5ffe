package com.solrania

import app.mellalix.Params

/** Dart's own common params: they join every request and statistic from now on. */
object CustomParamsHelper {
    fun saveParams(params: Map<String, String>) = Params.update(params)
}
