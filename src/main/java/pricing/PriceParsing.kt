package pricing

private val AMOUNT = Regex("""\d+(?:[.,]\d+)?""")

/**
 * The amount of a formatted price ("19,99 zł", "1 299,00 zł", "0 zł"): its first number, with a decimal comma or
 * point and spaces between thousands. A missing price, or one without a number, gives a failure.
 */
fun String?.parsePrice(): Result<Float> = runCatching {
    val text = requireNotNull(this) { "No price" }
    val amount = AMOUNT.find(text.replace("\u00a0", "").replace(" ", ""))?.value
        ?: throw NumberFormatException("No amount in \"$text\"")
    amount.replace(',', '.').toFloat()
}
