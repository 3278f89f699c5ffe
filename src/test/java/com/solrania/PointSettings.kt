package com.solrania

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import server.AppServer

/**
 * Before any test starts the app: picks the server stand-in's port and points the settings at it,
 * so that every start in this JVM talks to `AppServer.shared` (which a test starts when it needs it).
 */
class PointSettings : RunListener() {
    override fun testRunStarted(description: Description?) = AppServer.pointSettings()
}
