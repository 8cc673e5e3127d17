/*
 * Abstract base for content types, with DescribedObject's class-name toString.
 */
package app.talvovex;

public abstract class ContentType extends DescribedObject {
}
