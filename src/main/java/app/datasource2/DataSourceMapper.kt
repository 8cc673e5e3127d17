/*
 * Holds one mapping function with two modes chosen by kind. Kind 0 hands a SubscriberContext's
 * price strategy ids to the owner's priceStrategyMapper; a null context passes null ids. Any other
 * kind wraps a DataSourceException with the owning repository.
 */
package app.datasource2

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

class DataSourceMapper(private val owner: SectionsRepository, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val context = value as SubscriberContext?
                return owner.priceStrategyMapper.invoke(context?.priceStrategyIds)
            }
            else -> {
                // A null exception maps to null, so no wrapper is created when there is no error.
                val ex = value as DataSourceException?
                return ex?.let {
                    DataSourceException(owner, it)
                }
            }
        }
    }
}
