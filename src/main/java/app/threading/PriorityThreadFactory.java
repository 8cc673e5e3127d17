/*
 * Wraps a counting factory and sets each decorated thread to priority 3, below
 * Thread.NORM_PRIORITY of 5.
 */
package app.threading;

public final class PriorityThreadFactory extends DelegatingThreadFactory {
    public final int priority;

    public PriorityThreadFactory(CountingThreadFactory delegate) {
        super(delegate);
        this.priority = 3;
    }

    @Override
    public final Thread decorate(Thread thread) {
        thread.setPriority(this.priority);
        return thread;
    }
}
