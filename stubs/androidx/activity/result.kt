// Stand-in for AndroidX Activity's result type (androidx.activity.result).
package androidx.activity.result

class ActivityResult
