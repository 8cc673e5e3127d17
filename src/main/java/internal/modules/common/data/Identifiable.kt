package internal.modules.common.data

/** The same interface as [model.Identifiable]. */
typealias Identifiable<Id> = model.Identifiable<Id>
