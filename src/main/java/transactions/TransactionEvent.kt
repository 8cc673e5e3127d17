package transactions

/** A fragment transaction reported to the fragment event listeners. */
interface TransactionEvent
