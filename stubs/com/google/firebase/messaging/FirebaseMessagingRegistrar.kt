// Stand-in for com.google.firebase.messaging.FirebaseMessagingRegistrar (firebase-messaging, not
// served): registers FirebaseMessaging with a FirebaseApp, so FirebaseApp.get(FirebaseMessaging)
// answers once the manifest names this registrar for ComponentDiscoveryService.
package com.google.firebase.messaging

import android.content.Context
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency

class FirebaseMessagingRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseMessaging::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { container -> FirebaseMessaging.forContext(container.get(Context::class.java)) }
            .build()
    )
}
