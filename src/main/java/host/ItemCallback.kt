package host

/**
 * A screen that takes the clicks on the items of the lists below it; the lists find it among
 * their ancestors (ItemSelector kind 3).
 */
interface ItemCallback
