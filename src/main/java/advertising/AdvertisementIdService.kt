package advertising

/**
 * The service of the advertising id (a single of flavorModule). No code asks it for the id yet,
 * so it holds nothing; getInstance gives the one instance of the process.
 */
class AdvertisementIdService private constructor() {
    companion object {
        private val instance = AdvertisementIdService()

        @JvmStatic
        fun getInstance(): AdvertisementIdService = instance
    }
}
