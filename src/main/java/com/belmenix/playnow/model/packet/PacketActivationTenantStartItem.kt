/*
 * Serializable texts for a prompt to extend the current package, in Polish. Every text is nullable
 * and has a built-in default, so kotlinx.serialization falls back to these strings when a field is
 * absent from the input.
 */
package com.belmenix.playnow.model.packet

import kotlinx.serialization.Serializable

/**
 * The order-call button is hidden unless the data sets buttonOrderCallVisible to true.
 */
@Serializable
data class PacketActivationTenantStartItem(
	val header: String? = "Chcesz oglądać więcej kanałów?",
	val description: String? = "W obecnym pakiecie niektóre materiały są niedostępne." +
		" Rozszerz swoją ofertę, żeby oglądać więcej kanałów.",
	val frameHeader: String? = "Co musisz zrobić:",
	val firstPointHeader: String? = "1. Przygotuj numer umowy",
	val firstPointMessage: String? = "(znajdziesz go na pierwszej stronie umowy z nami)",
	val secondPointHeader: String? = "2. Zadzwoń pod numer: 123 456 789",
	val descriptionBelowFrame: String? = "Możesz też zostawić swój numer - nasz konsultant zadzwoni do Ciebie.",
	val buttonOrderCallText: String? = "Zamów rozmowę",
	val successfulApplicationText: String? = "Przyjęliśmy zlecenie kontaktu",
	val buttonOrderCallVisible: Boolean = false,
)
