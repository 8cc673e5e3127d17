/*
 * Creates the IntegrityController service from the given Retrofit instance when constructed.
 */
package com.belmenix.playnow.api.integrity

import retrofit2.Retrofit

class RetrofitIntegrityApi (retrofit: Retrofit) {
    val integrity : IntegrityController = retrofit.create(IntegrityController::class.java)
}
