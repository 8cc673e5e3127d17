package drabevo

/** The candy shop's points screen, which hosts the packet list, the packet info and the activation. */
typealias DrabeVoPacketsHost = app.drabevo.points.DrabeVoPointsFragment
