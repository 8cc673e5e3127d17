/*
 * Zero-argument function that defers to one of two static AvatarDto computations on the stored
 * avatar, chosen by mode when invoked.
 */
package app.subscriber;

import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto;

import functions.Function0;

public final class AvatarSupplier implements Function0 {

    public final int mode;
    public final AvatarDto avatar;

    public AvatarSupplier(AvatarDto avatar, int mode) {
        this.mode = mode;
        this.avatar = avatar;
    }

    @Override
    public final Object invoke() {
        // Mode 0 picks the first computation; any other value, negative ones included, picks the
        // second.
        switch (mode) {
            case 0:
                return AvatarDto.computeFirstLazyValue(avatar);
            default:
                return AvatarDto.computeSecondLazyValue(avatar);
        }
    }
}
