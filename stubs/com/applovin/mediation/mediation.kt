// Stand-in for the AppLovin SDK, com.applovin.mediation: the ad-unit debugger activity the R8-merged callbacks name.
@file:Suppress("unused")

package com.applovin.mediation

import android.app.Activity

class MaxDebuggerAdUnitDetailActivity : Activity()
