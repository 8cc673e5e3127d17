package parsing

import pricing.parsePrice

/** The number in a formatted value ("120 pkt", "19,99"); null for no value, a failure for text without a number. */
fun parseFloatResult(text: String?): Result<Float?> =
    if (text == null) Result.success(null) else text.parsePrice()
