/*
 * An empty final class; it declares no fields or methods.
 */
package com.belmenix.playnow.ui.tenant;

public final class TenantSelectionHelper {
}
