/*
 * Declares an interface adding nothing beyond what Navigator already declares.
 */
package com.belmenix.playnow.ui.video.rental;

import navigation.Navigator;

public interface RentalCallback extends Navigator {}
