package bookmarks

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The answer to deleting the favourite [id]: on success the favourites load again, and [onResult]
 * gets a success or the failure.
 */
class DeleteBookmarkCallback(
    private val repository: FavouriteBookmarkRepository,
    private val id: Long,
    private val onResult: (Result<Unit?>) -> Any?,
) : Callback<Unit> {
    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
        if (response.isSuccessful) {
            repository.init()
            onResult(Result.success(Unit))
        } else {
            onResult(Result.failure(HttpException(response)))
        }
    }

    override fun onFailure(call: Call<Unit>, t: Throwable) {
        onResult(Result.failure(t))
    }
}
