// Stand-in for Play In-App Review (com.google.android.play.core.review, obfuscated c_2): a type SignInReviewListener names.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package com.google.android.play.core.review

class c_2
