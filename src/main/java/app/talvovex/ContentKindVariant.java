/*
 * Two fixed ContentKind instances, told apart only by identity; equals is not overridden.
 */
package app.talvovex;

public final class ContentKindVariant extends ContentKind {

    public static final ContentKindVariant PRIMARY = new ContentKindVariant();

    public static final ContentKindVariant SECONDARY = new ContentKindVariant();
}
