package observers

/** An Observer handing every value to a function (the rental package's FunctionObserver, for any value). */
typealias FunctionObserver = com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver<Any?>
