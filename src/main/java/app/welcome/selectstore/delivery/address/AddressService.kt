package app.welcome.selectstore.delivery.address

import android.os.Handler
import android.os.Looper
import com.torlanix.data.model.apiresponse.ReturnCode
import com.torlanix.retrofit.TorlaNixApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The shop server's delivery-address calls. */
interface AddressService {
    @GET("api/delivery/autofill")
    fun autoFill(@Query("text") text: String): Call<AutoFillResult>

    @POST("api/delivery/available")
    fun checkAvailableLocation(@Body request: AvailableLocationRequest): Call<AvailableLocation>

    @GET("api/delivery/stores")
    fun searchStores(@Query("address") address: String): Call<DeliveryStores>

    @GET("api/addressbooks")
    fun addressBooks(): Call<AddressBooks>

    /**
     * Removal reuses the availability request with only addressBookId set.
     */
    @POST("api/addressbooks/remove")
    fun removeAddressBook(@Body request: AvailableLocationRequest): Call<ReturnCode>

    companion object {
        // Created once, on first use, from the shared Retrofit client.
        val instance: AddressService by lazy { TorlaNixApiClient.retrofit.create(AddressService::class.java) }
    }
}

/** The server's answers to an availability check. */
enum class AvailableLocationReturnCode {
    Available,
    OutOfRange,
    AddressNotFound,
    AddressBookAvailable,
    AddressBookOutOfRange,
}

/** An address to check, or a device's location ([lat], [lng]) whose address the server finds. */
data class AvailableLocationRequest(val address: String? = null, val addressBookId: Long? = null, val lat: Double? = null, val lng: Double? = null)

/** The availability of an address: the store that delivers there when one does. */
data class AvailableLocation(
    val returnCode: AvailableLocationReturnCode?,
    val address: String?,
    val storeId: Int?,
    val storeName: String?,
)

/**
 * addresses may be null; readers treat that as empty.
 */
data class AutoFillResult(val addresses: List<String>?)

/** An entry of the member's address book. A picked suggestion is one without an id. */
data class AddressBook(val addressBookId: Long? = null, val name: String? = null, val address: String)

data class AddressBooks(val addressBooks: List<AddressBook>?)

data class DeliveryStore(val id: Int, val name: String, val distanceKm: Double, val inRadius: Boolean)

data class DeliveryStores(val address: String?, val stores: List<DeliveryStore>?)

/**
 * Runs the call and hands its body (null for a failed call) and an error message (null for a
 * successful one) to [done] on the main thread.
 */
internal fun <T> Call<T>.then(done: (T?, String?) -> Unit) {
    /**
     * Posting makes done run on the main thread, whatever thread the callback arrives on, so it
     * may set LiveData values.
     */
    val main = Handler(Looper.getMainLooper())
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // A non-2xx answer has a null body in Retrofit and an error such as "HTTP 404".
            main.post { done(response.body(), if (response.isSuccessful) null else "HTTP ${response.code()}") }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // A failure with no message falls back to the throwable's toString.
            main.post { done(null, t.message ?: t.toString()) }
        }
    })
}
