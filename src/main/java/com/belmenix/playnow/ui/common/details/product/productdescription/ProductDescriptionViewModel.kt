/*
 * Backs a product description screen by republishing the product details, recommendations and
 * colour list as LiveData, forwarding each source's error stream and holding a local expanded flag
 * for the description. refresh reloads both sources, while retry calls refreshIfEmpty on each
 * instead.
 */
package com.belmenix.playnow.ui.common.details.product.productdescription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import colors.ColorList
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.refreshIfEmpty
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.updateValue
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDetails

class ProductDescriptionViewModel(
    internal val productDetailsDataSource: DataSource<ProductDetails>,
    internal val productRecommendationsDataSource: DataSource<List<GenericProduct>>,
    productColorsRepository: Repository<ColorList>
) : ViewModel() {
    companion object {
        private const val TAG = "n7.ProductDescVM"
    }

    val productDetails: MediatorLiveData<ProductDetails?> = productDetailsDataSource.data().distinct()
    val productRecommendations: MediatorLiveData<List<GenericProduct>?> =
        productRecommendationsDataSource.data().distinct()

    /**
     * Fetched from the source on each access rather than stored in a field.
     */
    val detailsError: LiveData<DataSourceException?>
        get() = productDetailsDataSource.error()
    val recommendationsError: LiveData<DataSourceException?>
        get() = productRecommendationsDataSource.error()

    /**
     * Starts at false so the first toggle gives true; toggle maps null to null, so this initial
     * value keeps the flag toggleable.
     */
    private val _descriptionExpanded: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    val descriptionExpanded: LiveData<Boolean> get() = _descriptionExpanded

    val colors = productColorsRepository.data().distinct()

    fun refresh() {
        productDetailsDataSource.refresh()
        productRecommendationsDataSource.refresh()
    }

    fun retry() {
        productDetailsDataSource.refreshIfEmpty()
        productRecommendationsDataSource.refreshIfEmpty()
    }

    fun setDescriptionExpanded(expanded: Boolean) {
        // postValue applies the value later on the main thread, so a toggle called right after on
        // the main thread still negates the previous value.
        _descriptionExpanded.postValue(expanded)
    }

    fun toggleDescriptionExpanded() {
        _descriptionExpanded.updateValue { it?.not() }
    }
}
