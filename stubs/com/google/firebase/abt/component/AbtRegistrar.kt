// Stand-in for com.google.firebase.abt.component.AbtRegistrar (firebase-abt, used by remote
// config, not served): an outside service. Registered with a FirebaseApp it adds only its
// library version component; no experiments are reported.
package com.google.firebase.abt.component

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent

class AbtRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(LibraryVersionComponent.create("fire-abt", "stub"))
}
