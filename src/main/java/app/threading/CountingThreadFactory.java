/*
 * Names each thread it decorates prefix-N, where N counts from 1 for each factory instance; prefix
 * "io" gives io-1, then io-2.
 */
package app.threading;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountingThreadFactory extends DelegatingThreadFactory {
    public final String prefix;
    public final AtomicInteger counter;

    public CountingThreadFactory(String prefix) {
        super(new NamedThreadFactory(prefix));
        this.prefix = prefix;
        this.counter = new AtomicInteger();
    }

    @Override
    public final Thread decorate(Thread thread) {
        // incrementAndGet keeps the numbers unique when several threads are created at once.
        int index = this.counter.incrementAndGet();
        thread.setName(this.prefix + "-" + index);
        return thread;
    }
}
