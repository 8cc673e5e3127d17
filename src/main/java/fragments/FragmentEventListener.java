/*
 * Callback pair for fragment attachment and fragment transaction events.
 */
package fragments;

import androidx.fragment.app.Fragment;

import transactions.TransactionEvent;

public interface FragmentEventListener {
    void onFragmentAttached(Fragment fragment);
    void onTransaction(TransactionEvent transaction);
}
