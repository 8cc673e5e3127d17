package maintenance

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shown while the backend answers with its maintenance page (PlayNowApi.isMaintenance). It can
 * only be closed with its button, so it is not dismissed by a stray touch.
 */
class MaintenanceDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setMessage("Trwają prace serwisowe. Spróbuj ponownie za chwilę.")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
