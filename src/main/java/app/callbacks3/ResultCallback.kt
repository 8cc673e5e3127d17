/*
 * Adapts an incoming value, usually a Result, and forwards it to an optional action, with
 * functionId choosing the conversion. The private invokeWithResult member takes precedence over
 * the imported function of the same name, so converted results go straight to the callback. Dialog
 * ids send a failure and dismiss the dialog instead.
 */
package app.callbacks3

import app.results.invokeWithResult
import com.belmenix.playnow.api.purchase.AmazonActivationHandler
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.model.playitem.AdultsOnlyDialogPlayItemTransformer
import android.content.DialogInterface

// Each functionId selects how the incoming value is converted before it reaches the action.
class ResultCallback(
    private val functionId: Int,
    private val action: ((Any?) -> Any?)?
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (functionId) {
        // A successful list becomes its product ids and a failure passes through unchanged. With a
        // null action nothing is called, and the branch yields Unit.
        0 ->
            (arg as Result<List<BookmarkUpdateRequest>>)
                .let { result ->
                    action?.let { callback ->
                        invokeWithResult(result.map { requests -> requests.map { it.productId } }, callback)
                    }
                    Unit
                }

        1 ->
            AmazonActivationHandler.onAmazonCodeResult(action, arg as Result<*>)

        2 ->
            AmazonActivationHandler.onAmazonStatusResult(action, arg as Result<*>)

        // Keeps only the pair's first element as a Long, so Pair(42, x) gives 42L. The first
        // element must be a Number.
        3, 4 ->
            (arg as Result<Pair<*, *>>)
                .let { result ->
                    action?.let { callback ->
                        invokeWithResult(result.map { (it.first as Number).toLong() }, callback)
                    }
                    Unit
                }

        // Requires a non-null action. It gets a UserNotAdultException failure before the dialog is
        // dismissed.
        5, 6 -> {
            val callback = action!!
            val dialogInterface = arg as DialogInterface
            callback.invoke(Result.failure<Any?>(AdultsOnlyDialogPlayItemTransformer.UserNotAdultException()))
            dialogInterface.dismiss()
            Unit
        }
        else -> {
            // A successful null string turns into a failure through mapCatching, which catches the
            // NullPointerException from the non-null assertion.
            val callback = action!!
            (arg as Result<String?>)
                .let { result ->
                    invokeWithResult(result.mapCatching { it!! }, callback)
                    Unit
                }
        }
    }

    /** Hands [result] to a plain callback. */
    private fun invokeWithResult(result: Result<*>, callback: (Any?) -> Any?) = callback(result)
}
