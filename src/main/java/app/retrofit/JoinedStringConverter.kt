/*
 * Converts a PlayerEventList to one string by mapping each event through RentalLambdas(17) and
 * joining the results with semicolons; an empty list gives "".
 */
package app.retrofit

import com.belmenix.playnow.ui.video.rental.RentalLambdas
import playerevent.PlayerEventList
import retrofit2.Converter

class JoinedStringConverter : Converter<PlayerEventList, String> {

    override fun convert(value: PlayerEventList): String =
        value.events.joinToString(separator = ";", transform = RentalLambdas(17).let { f -> { event -> f(event) as CharSequence } })

    companion object
}
