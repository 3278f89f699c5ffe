package com.solrania

import android.app.Activity
import android.os.Bundle

/** Opened over the host while the game sign-in runs; finishes at once. */
class QuickCloseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
