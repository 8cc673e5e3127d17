/*
 * Declares an empty final class; it carries no state or logic.
 */
package com.belmenix.playnow.ui.agreements;

public final class AgreementsPresenter {}
