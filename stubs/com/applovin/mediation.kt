// Stand-in for the AppLovin SDK's com.applovin.mediation: the types the SDK glue names.
@file:Suppress("unused")

package com.applovin.mediation

interface MaxError

open class MaxDebuggerAdUnitDetailActivity : android.app.Activity()
