package app.welcome.selectstore.delivery.address

import android.location.Location

/** The row for the device's current location, above the suggestions. */
data class CurrentLocationItem(val location: Location)
