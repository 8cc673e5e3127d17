package rate

/** Something that follows the rate-the-app module's state (RateController). */
interface RateListener
