/*
 * Keeps the subscriber's favourite items as a repository of unique elements keyed by item id,
 * backed by subscriber controller calls. requestAll loads the whole list, and the add and remove
 * hooks of the base class pass a product id to the matching endpoint.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.data.repository.RetrofitUniqueElementRepository
import com.belmenix.common.http.okhttp3.retrofit.map
import com.belmenix.playnow.api.v2.subscriber.dto.AddFavourite
import com.belmenix.playnow.api.v2.subscriber.dto.FavouriteItem
import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class FavouriteItemsRepository(
    private val subscriberController: SubscriberController,
) : RetrofitUniqueElementRepository<Long, FavouriteItem>() {

    /**
     * associateBy keeps the last item when ids repeat, so items with ids [5, 5] leave one entry
     * holding the second item.
     */
    override fun requestAll() = subscriberController.getFavourites().map { favourites ->
        favourites.items.associateBy { it.id }
    }

    override fun removeCall(element: Long) = removeFavouriteCall(element)

    /**
     * The add endpoint takes the id inside an AddFavourite body, while removal passes the bare id.
     */
    fun addFavouriteCall(productId: Long) = subscriberController.addFavourite(AddFavourite(productId))

    fun removeFavouriteCall(productId: Long) = subscriberController.removeFavourite(productId)

    override fun addCall(element: Long) = addFavouriteCall(element)

    companion object {
        private const val TAG = "n7.FavouriteItemsRepo"
    }
}
