/*
 * Observer that keeps only the latest value: each change clears the deque and inserts the new
 * value, wrapped in ValueWrapper, at its head. synchronized makes the clear and the insert one
 * step relative to other onChanged calls.
 */
package app.livedata;

import androidx.lifecycle.Observer;

import java.util.concurrent.LinkedBlockingDeque;

public final class LatestValueObserver implements Observer {

    public final LinkedBlockingDeque<ValueWrapper> queue = new LinkedBlockingDeque<>();

    @Override
    public synchronized void onChanged(Object t) {
        queue.clear();
        queue.addFirst(new ValueWrapper(t));
    }
}
