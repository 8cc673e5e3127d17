package email

/** The stored purchase e-mail: Koin holds it as a PreferenceStorage named "purchaseRelatedEmail". */
typealias PurchaseEmailConfig = preferences.PreferenceStorage
