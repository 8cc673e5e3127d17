package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

/** A Play services task of any result. */
typealias PendingTask = Task<Any?>

/** A Play services task of any result, awaited by the coroutine helpers. */
typealias CompletableTask = Task<Any?>

/** Called with the result of a task that succeeded. */
interface SuccessListener : OnSuccessListener<Any?>

/** Called with a task once it has finished, whether it succeeded or not. */
interface CompletionListener : OnCompleteListener<Any?>
