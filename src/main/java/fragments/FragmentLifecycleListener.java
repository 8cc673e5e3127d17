/*
 * Callback pair called when a fragment is created or destroyed.
 */
package fragments;

import androidx.fragment.app.Fragment;

public interface FragmentLifecycleListener {
    void onFragmentDestroyed(Fragment fragment);
    void onFragmentCreated(Fragment fragment);
}
