/*
 * Holds the agreements screen state: the loaded agreements feed an original status map and an
 * editable copy, the edited copy goes to the subscriber controller, and the outcome comes back
 * through LiveData. Each new agreements list rebuilds both maps, so edits in pendingStatuses last
 * only until the next load. submitPendingStatuses turns the pending map into update models for
 * submitAgreements. A successful submit posts a BooleanHolder and recomputes changedLiveData, and
 * a failed one posts the Throwable. The status observer is attached in init and removed in
 * onCleared.
 */
package com.belmenix.playnow.ui.agreements

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.ui.DaiViewModel
import com.belmenix.playnow.utils.BooleanHolder
import app.datasource.DataSource
import app.livedata.filter
import app.livedata.zip
import remoteconfig.BooleanRemoteParam
import app.datasource2.SubscriberHolder
import com.belmenix.playnow.api.purchase.enqueue

class AgreementsViewModel(
    val agreementsSuggestionsDataSource: DataSource,
    agreementsDataSource: DataSource,
    val documentCollectingDataSource: DataSource,
    val documentManagementDataSource: DataSource,
    val agreementsRepository: SubscriberHolder,
    playNowApi: PlayNowApi,
    daiVisibilityDS: BooleanRemoteParam
) : DaiViewModel(daiVisibilityDS, agreementsDataSource) {
    /**
     * Blocks a second submission while one is in flight; both result branches clear it, and
     * DaiBaseDialogFragment clears it too when an error arrives.
     */
    var isSubmitting = false
    val suggestionsLD = agreementsSuggestionsDataSource.data
    val agreementsLiveData = documentCollectingDataSource.data
    val managementLiveData = documentManagementDataSource.data

    val agreementsState = agreementsDataSource.data.filter { agreements ->
        agreements != null
    }
    /**
     * In the second zip, visible is the result of the first zip, so the state is true only when
     * visibility is true, agreements are loaded and suggestions are non-null.
     */
    val suggestionsState = daiVisibility.value.zip(agreementsDataSource.data) { visible, agreements ->
        visible == true && agreements != null
    }.zip(suggestionsLD) { visible, suggestions ->
        visible == true && suggestions != null
    }

    // Declared before init: the agreements already loaded arrive in init, and a later initializer would reset them.
    var originalStatuses: Map<Int, Agreement.AgreementStatus> = emptyMap()
    /**
     * Kept as a separate copy so edits here never change originalStatuses.
     */
    var pendingStatuses = LinkedHashMap<Int, Agreement.AgreementStatus>()
    private val statusSource: LiveData<*>
    private val statusObserver = Observer<Any?> { }

    init {
        // Keeps the original and the editable agreement statuses in sync with the loaded agreements
        statusSource = agreementsDataSource.data.filter { agreements ->
            val statuses = LinkedHashMap<Int, Agreement.AgreementStatus>()
            (agreements as? List<*>)?.filterIsInstance<Agreement>()?.forEach { statuses[it.id] = it.status!! }
            originalStatuses = statuses
            pendingStatuses = copyStatuses(statuses)
            // Always true, so the lambda is used only for its effect on the two maps.
            true
        }
        // The observer does nothing itself; it keeps statusSource observed until onCleared removes
        // it.
        statusSource.observeForever(statusObserver)
    }

    val loadingFlow = MutableLiveData<Boolean?>(null)
    val errorLiveData = MediatorLiveData<Throwable?>()
    val successLiveData = MediatorLiveData<BooleanHolder>()
    val changedLiveData = MediatorLiveData<Boolean>()

    /** The sources the agreements screen loads again on every resume. */
    val agreementsFetcher: DataSource get() = agreementsDataSource
    val collectingStateFetcher: DataSource get() = documentCollectingDataSource
    val managementStateFetcher: DataSource get() = documentManagementDataSource

    /** The submitted statuses went through. */
    val readyLiveData get() = successLiveData

    /** A failed submission, which the agreements screens answer with the agreements dialog. */
    val dialogLiveData get() = errorLiveData

    fun submitAgreements(updatedStatuses: ArrayList<AgreementStatusUpdateModel>, callback: (() -> Unit)?) {
        if (isSubmitting) return
        isSubmitting = true

        // postValue is used in both branches because it may be called from any thread.
        agreementsRepository.subscriberController.putAgreements(updatedStatuses).enqueue { result ->
            result.onSuccess {
                isSubmitting = false
                callback?.invoke()
                successLiveData.postValue(BooleanHolder(true))
                updateChangedState()
            }.onFailure {
                isSubmitting = false
                errorLiveData.postValue(it)
            }
        }
    }

    fun submitPendingStatuses() {
        val updatedList: ArrayList<AgreementStatusUpdateModel> = ArrayList()
        // Every pending entry is sent, changed or not, in the map's insertion order.
        pendingStatuses.forEach { (k, v) ->
            updatedList.add(AgreementStatusUpdateModel(k, v))
        }
        submitAgreements(updatedList, null)
    }

    fun updateChangedState() {
        // Example: original {1: A, 2: B} and pending {1: A, 2: C} posts true at key 2. Keys
        // present only in originalStatuses are never checked, and an empty pending map posts
        // false.
        for ((key, value: Agreement.AgreementStatus) in pendingStatuses) {
            val source = originalStatuses[key]
            if (source == null || value != source) {
                changedLiveData.postValue(true)
                return
            }
        }
        changedLiveData.postValue(false)
    }

    override fun onCleared() {
        statusSource.removeObserver(statusObserver)
        super.onCleared()
    }

    companion object {
        /**
         * Copies the entries one by one and keeps their order; the status values themselves are
         * shared.
         */
        fun copyStatuses(
            source: Map<Int, Agreement.AgreementStatus>
        ): LinkedHashMap<Int, Agreement.AgreementStatus> {
            val map = LinkedHashMap<Int, Agreement.AgreementStatus>()
            for (entry in source.entries) {
                map[entry.key] = entry.value
            }
            return map
        }
    }
}
