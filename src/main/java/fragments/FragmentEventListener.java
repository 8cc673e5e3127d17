package fragments;

import androidx.fragment.app.T_2;

import transactions.TransactionEvent;

/**
 * Callbacks for a fragment being attached and for fragment transactions.
 */
public interface FragmentEventListener {
    void onFragmentAttached(T_2 fragment);
    void onTransaction(TransactionEvent transaction);
}
