package adapter

/** The EPG grid's channel columns. */
typealias EpgAdapter = app.dallavan.DallaVanAdapter
