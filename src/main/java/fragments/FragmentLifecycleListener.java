package fragments;

import androidx.fragment.app.T_2;

/**
 * Callbacks for fragment creation and destruction.
 */
public interface FragmentLifecycleListener {
    void onFragmentDestroyed(T_2 fragment);
    void onFragmentCreated(T_2 fragment);
}
