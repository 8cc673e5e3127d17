/*
 * Zero-argument function that defers to one of two static VoucherDigest computations on the stored
 * digest, chosen by mode when invoked.
 */
package app.subscriber;

import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest;

import functions.Function0;

public final class VoucherDigestSupplier implements Function0 {

    public final int mode;
    public final VoucherDigest digest;

    public VoucherDigestSupplier(VoucherDigest digest, int mode) {
        this.mode = mode;
        this.digest = digest;
    }

    @Override
    public final Object invoke() {
        // Mode 0 picks the first computation; any other value, negative ones included, picks the
        // second.
        switch (mode) {
            case 0:
                return VoucherDigest.computeFirstLazyValue(digest);
            default:
                return VoucherDigest.computeSecondLazyValue(digest);
        }
    }
}
