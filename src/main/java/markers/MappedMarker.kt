package markers

/** Marks the transfer types whose content is a mapped collection. */
interface MappedMarker
