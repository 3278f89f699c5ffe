// Stand-in for the AppLovin SDK's obfuscated internals, com.applovin.impl.sdk: the SDK object the R8-merged callbacks name (plain).
@file:Suppress("unused", "ClassName")

package com.applovin.impl.sdk

class j_2
