/*
 * Two fixed ContentType instances, told apart only by identity; equals is not overridden.
 */
package app.talvovex;

public final class ContentTypeVariant extends ContentType {

    public static final ContentTypeVariant PRIMARY = new ContentTypeVariant();

    public static final ContentTypeVariant SECONDARY = new ContentTypeVariant();
}
