// Stand-in for Firebase Cloud Messaging's message type (com.google.firebase.messaging).
package com.google.firebase.messaging

class RemoteMessage
