// Stand-in for com.google.firebase.sessions.FirebaseSessionsRegistrar (firebase-sessions, not
// served): an outside service. Registered with a FirebaseApp it adds only its library version
// component; no session events are sent anywhere.
package com.google.firebase.sessions

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent

class FirebaseSessionsRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(LibraryVersionComponent.create("fire-sessions", "stub"))
}
