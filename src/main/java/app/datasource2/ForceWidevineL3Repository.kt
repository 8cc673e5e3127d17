/*
 * Joins a string-valued stored flag with a remote boolean security mode into one nullable Boolean
 * flag. Reads zip the two LiveData sources, and writes go to the stored flag as text. Loading
 * state and refresh are handed to the stored repository, and clearing is refused.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import app.livedata.toMediator
import app.livedata.zip
import app.playnow.callbacks.FlagRepository
import functions.ResultCallback
import remoteconfig.BooleanRemoteParam

class ForceWidevineL3Repository(
    private val forceWidevineL3SharedPrefsRepository: FlagRepository<String>,
    widevineL3SecurityMode: BooleanRemoteParam
) : FlagRepository<Boolean?> {
    companion object

    // The stored preference takes precedence over the remote security mode
    private val forceWidevineL3 = forceWidevineL3SharedPrefsRepository.getForceWidevineL3().zip(
        widevineL3SecurityMode.value
    ) { forced, securityMode -> forced?.toBoolean() ?: securityMode }

    override fun getForceWidevineL3(): LiveData<Boolean?> = forceWidevineL3.toMediator()

    /**
     * Passing null stores the text "null", which is not a null string, so a later read turns it
     * into false rather than using the remote mode.
     */
    override fun setForceWidevineL3(value: Boolean?, callback: ResultCallback?) {
        // Stored as its string form; the given callback is passed on.
        forceWidevineL3SharedPrefsRepository.setForceWidevineL3(value.toString(), callback)
    }

    override fun getLoadingState(): LiveData<LoadingState> = forceWidevineL3SharedPrefsRepository.getLoadingState()

    /**
     * Always throws, so callers must not clear this repository.
     */
    override fun clear() {
        throw UnsupportedOperationException("clear not supported")
    }

    override fun refresh() {
        forceWidevineL3SharedPrefsRepository.refresh()
    }
}
