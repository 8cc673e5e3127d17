/*
 * Feeds the inherited call-based data source with a recommendations request for the fixed list of
 * ids given at construction, without overriding clear or refresh.
 */
package app.datasource2

import app.network.CallDataSource
import com.belmenix.playnow.api.v2.recommendations.RecommendationController
import retrofit2.Call

class RecommendationDataSource(private val recommendationController: RecommendationController, private val recommendationIds: List<Long>) :
    CallDataSource<Any>(1) {

    override fun getCall(): Call<*> {
        return recommendationController.getRecommendations(recommendationIds)
    }
}
