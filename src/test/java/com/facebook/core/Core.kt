package com.facebook.core

/** Puts the Facebook core kit on the test class path, for the kits bitmask. */
class Core
