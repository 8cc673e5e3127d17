package startup

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.IspType

/**
 * What the app learns at start before the screens need it: the subscriber's ISP type, which
 * decides what may be played on the current network. [state] holds it (null until known); the
 * view model asks for it once when created.
 */
class StartupViewModel(private val playNowApi: PlayNowApi) : ViewModel() {

    val state: LiveData<IspType?> = playNowApi.ispTypeDataSource.ispType

    init {
        playNowApi.ispTypeDataSource.refresh()
    }
}
