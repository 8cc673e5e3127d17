/*
 * Bundles five unrelated callbacks into one function object whose behaviour is picked by an
 * integer code, with owner and target cast to the types each code expects. Code 1 picks a tutorial
 * document name from the FOR_USE points entry, gets a data source for it, and pairs a code-2
 * instance with that source before refreshing it. Code 2 parses the document result into the
 * repository's data and error LiveData. Code 0 marks the view model's email as resolved, code 3
 * hands its result to handleResult, and any other code turns an account-picker result into an
 * email Result. Every branch returns Unit, and a mismatched owner or target type throws
 * ClassCastException.
 */
package app.drabevo

import kotlinx.serialization.builtins.nullable
import android.app.Activity
import android.util.Log
import android.util.Patterns
import account.resolve.EmailResolver
import app.datasource.DataSource
import app.documents.PointsRepository
import app.fragmentresult.ActivityResult
import app.livedata.updateValue
import app.playback.PlayItemResolver
import app.results.handleResult
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.model.candy.TutorialItemData

// Runs one of several callbacks, chosen by [kind], on the given owner and target.
class CompositeCallback(val kind: Int, val owner: Any?, val target: Any?) : (Any?) -> Any {

    /**
     * Takes the callback as the second argument and stores it as target, so its argument order
     * differs from the primary constructor.
     */
    constructor(kind: Int, target: (Any?) -> Any?, owner: Any?) : this(kind, owner, target as Any?)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        when (kind) {
            // emailResolved is set before the callback runs, so the callback already sees it as
            // true.
            0 -> {
                val result = arg as Result<*>
                val viewModel = owner as DrabeVoViewModel
                val callback = target as (Any?) -> Any?
                AppLogger.warn("n7.DrabeVoViewModule", "Resolved email: $result", null)
                viewModel.emailResolved = true
                callback(result)
            }
            1 -> {
                val list = arg as List<*>?
                val dataSourceFactory = target as (Any?) -> Any?
                val repository = owner as PointsRepository
                // Example: a FOR_USE entry with bonus true gives "tutorial-android-bonus"; with no
                // such entry, or a null list, pointsForUse is null and the name is
                // "tutorial-android".
                val pointsForUse = list?.find {
                    (it as CandyPointsDto).pointsType == CandyPointsDto.Type.FOR_USE
                } as CandyPointsDto?
                val documentDataSource = dataSourceFactory(
                    if (pointsForUse?.bonus == true) "tutorial-android-bonus" else "tutorial-android"
                ) as DataSource
                // The code-2 instance gets the repository as owner and this data source as target,
                // matching the casts in branch 2, and is handed over before refresh() is called.
                com.bumptech.glide.d_2.T(documentDataSource, CompositeCallback(2, repository, documentDataSource))
                documentDataSource.refresh()
            }
            2 -> {
                val result = arg as Result<*>
                val repository = owner as PointsRepository
                val documentDataSource = target as DataSource
                val error = repository.error
                if (result.isSuccess) {
                    val document = result.getOrNull() as Document?
                    val data = repository.data
                    // In both null cases data is set to null alongside the error, so observers do
                    // not keep an older list.
                    if (document == null) {
                        Log.e("n7.TutorialDataSource", "Cannot parse null document")
                        error.postValue(DataSourceException(repository, IllegalStateException("Document is null")))
                        data.updateValue(null)
                    } else {
                        val content = document.content
                        if (content == null) {
                            Log.e("n7.TutorialDataSource", "Document content is null")
                            error.postValue(DataSourceException(repository, IllegalStateException("Document content is null")))
                            data.postValue(null)
                        } else {
                            try {
                                // The error is cleared before decoding; if decoding throws, error
                                // gets the exception while data keeps its previous value.
                                error.postValue(null)
                                // The content is decoded with the repository's Json as a nullable
                                // list of TutorialItemData, so a JSON null yields null data.
                                data.postValue(repository.json.decodeFromString(kotlinx.serialization.builtins.ListSerializer(TutorialItemData.serializer()).nullable, content))
                            } catch (e: Exception) {
                                Log.e("n7.TutorialDataSource", "Document parse exception:", e)
                                error.postValue(DataSourceException(repository, e))
                            }
                        }
                    }
                } else {
                    // A failure is wrapped with the data source, not the repository, as the origin
                    // of the DataSourceException.
                    error.postValue(result.exceptionOrNull()?.let { DataSourceException(documentDataSource, it) })
                }
            }
            3 -> {
                val result = arg as Result<*>
                val next = owner as PlayItemResolver
                val callback = target as app.functions.ResultCallback
                handleResult(next, result, callback)
            }
            else -> {
                val activityResult = arg as ActivityResult
                val callback = target as (Any?) -> Any?
                val resolver = owner as EmailResolver
                // Only RESULT_OK with an authAccount extra matching EMAIL_ADDRESS is cached and
                // succeeds; a name without an @ fails with "Chosen account is not an email".
                val email: Result<String> = if (activityResult.code == Activity.RESULT_OK) {
                    val accountName = activityResult.data?.getStringExtra("authAccount")
                    if (accountName != null && Patterns.EMAIL_ADDRESS.matcher(accountName).matches()) {
                        resolver.emailCache.saveData(accountName)
                        Result.success(accountName)
                    } else {
                        Result.failure(RuntimeException("Chosen account is not an email"))
                    }
                } else {
                    Result.failure(RuntimeException("Could not get account"))
                }
                callback(email)
            }
        }
        // Every branch ends here, so the function always returns Unit whatever the nested
        // callbacks return.
        return Unit
    }
}
