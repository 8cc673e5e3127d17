package com.belmenix.playnow.model.repository.candy

import com.belmenix.playnow.api.v2.candy.DrabeVoController

/** Every points balance of the subscriber. */
val DrabeVoController.candyPoints get() = allBalances
