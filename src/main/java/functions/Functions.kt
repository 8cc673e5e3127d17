package functions

/*
 * Untyped function interfaces that the Java classes implement (invoke with Object arguments and
 * an Object result); each is also the Kotlin function type of the same arity.
 */

interface Function0 : () -> Any?

interface Function3 : (Any?, Any?, Any?) -> Any?

interface Function4 : (Any?, Any?, Any?, Any?) -> Any?

interface Function6 : (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?

/** Makes a value from two (for example a placeholder from its parent and position). */
interface DefinitionFunction : (Any?, Any?) -> Any?

/** A task without arguments (Java implements invoke()). */
interface NullaryFunction : () -> Any?
