/*
 * Keeps the device's coarse location in LiveData for as long as the view model lives. Creating the
 * view model starts network-provider updates, each fix is set on locationLiveData, and clearing
 * the view model unregisters the listener. Updates start only when coarse-location permission is
 * granted and a network provider exists; otherwise no fix arrives.
 */
package app.welcome.selectstore.delivery

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** The device's location while the delivery tab is open, when the app may read it. */
class LocationViewModel(application: Application) : AndroidViewModel(application) {
    val locationLiveData = MutableLiveData<Location?>()
    /**
     * Setting the value directly works because fixes are delivered on the main looper.
     */
    val locationManager = DeliveryLocationManager(application) { locationLiveData.value = it }

    init {
        // This runs once, when the view model is created, so a permission granted later takes
        // effect only if requestLocationUpdates runs again.
        locationManager.requestLocationUpdates()
    }

    override fun onCleared() {
        locationManager.removeLocationUpdates()
    }
}

/** Asks the system for location fixes from the network provider and hands them on. */
class DeliveryLocationManager(private val context: Context, private val onLocation: (Location) -> Unit) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * One listener object is both registered and removed, so removeUpdates cancels exactly this
     * registration.
     */
    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) = onLocation(location)
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            manager.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            // A zero interval and zero distance ask for every fix the provider produces.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
        }
    }

    fun removeLocationUpdates() {
        manager.removeUpdates(listener)
    }
}
