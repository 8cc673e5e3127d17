package sheet

/**
 * Whatever asks RateUiController for the rate-the-app dialog (the screen that hosts it). The
 * controller builds the dialog itself; the creator is only named in the request.
 */
interface RateAppDialogCreator
