/*
 * Error callback that logs a failed recommendations load at info level instead of raising it
 * further; a null throwable is ignored without logging.
 */
package com.belmenix.playnow.ui.common.details.product.productdescription;

import com.belmenix.playnow.AppLogger;

import errors.ErrorReporter;

public final class ProductDescriptionErrorHandler implements ErrorReporter {
    @Override
    public final void onError(Throwable throwable) {
        if (throwable != null) {
            AppLogger.INSTANCE.i("n7.ProductDescriptionF", "Could not load recommendations: " + throwable, null);
        }
    }
}
