package coroutines;

public final class UnitValue {
    public static final UnitValue UNIT = new UnitValue();

    @Override
    public final String toString() {
        // Returns the same text as Kotlin's Unit, so string output matches.
        return "kotlin.Unit";
    }
}
