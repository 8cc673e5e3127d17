/*
 * Gives every thread it decorates the same fixed name, with no counter, so the names repeat across
 * threads.
 */
package app.threading;

public final class NamedThreadFactory2 extends DelegatingThreadFactory {
    public final String name;

    public NamedThreadFactory2(String name) {
        super(new NamedThreadFactory(name));
        this.name = name;
    }

    @Override
    public final Thread decorate(Thread thread) {
        thread.setName(this.name);
        return thread;
    }
}
