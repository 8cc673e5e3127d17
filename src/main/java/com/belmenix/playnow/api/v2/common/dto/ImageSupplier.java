/*
 * Lets an Image's derived values be computed on demand through one Function0 class. The selector,
 * fixed at construction, picks which of eight static Image methods invoke calls with the stored
 * image.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class ImageSupplier implements Function0 {
    public final int selector;
    public final Image image;

    public ImageSupplier(Image image, int selector) {
        this.selector = selector;
        this.image = image;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 6 choose distinct methods; 7 and every other value, negatives included,
        // fall to parseResolution.
        switch (selector) {
            case 0:
                return Image.urlFromRaw(image);
            case 1:
                return Image.labelFromRaw(image);
            case 2:
                return Image.typeFromRaw(image);
            case 3:
                return Image.resolutionFromRaw(image);
            case 4:
                return Image.repairedUrl(image);
            case 5:
                return Image.parseLabel(image);
            case 6:
                return Image.parseType(image);
            default:
                return Image.parseResolution(image);
        }
    }
}
