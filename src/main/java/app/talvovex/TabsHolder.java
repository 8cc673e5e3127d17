/*
 * Holds tabs, created once, on first access, by a TabsDependencyFactory.
 */
package app.talvovex;

public abstract class TabsHolder {

    public static final kotlin.Lazy tabs =
            kotlin.LazyKt.lazy(new com.belmenix.playnow.ui.tabs.TabsDependencyFactory(14));
}
