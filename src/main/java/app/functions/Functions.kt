package app.functions

/*
 * Untyped function interfaces that the LiveData combiners implement and call (invoke with Object
 * arguments and an Object result); each is also the Kotlin function type of the same arity.
 */

interface UnaryFunction : (Any?) -> Any?

/** Combines a pair of values. */
interface DefinitionFunction : (Any?, Any?) -> Any?

interface TernaryFunction : (Any?, Any?, Any?) -> Any?

interface QuadFunction : functions.Function4
