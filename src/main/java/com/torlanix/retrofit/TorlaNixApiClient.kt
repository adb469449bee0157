package com.torlanix.retrofit

import app.shop.base.config.AppConfig
import app.welcome.AppContainer
import app.welcome.framework.storage.auth.AuthPrefs
import base.util.CommonUtils
import com.apollographql.apollo.api.Input
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.torlanix.graphql.api.GraphQLException
import com.torlanix.graphql.api.GraphQLQuery
import io.reactivex.Flowable
import okhttp3.HttpUrl
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.Locale

/**
 * The shop server's client: GraphQL operations ([query], [queryCdn]) and the REST [apiService].
 * Each call goes to [AppConfig.apiBaseUrl] as it stands when the call is made.
 */
object TorlaNixApiClient {
    /**
     * Lets Java callers write TorlaNixApiClient.instance. It is the object itself.
     */
    @JvmField
    val instance: TorlaNixApiClient = this

    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(Input::class.java, JsonSerializer<Input<*>> { src, _, context ->
            if (src.defined) context.serialize(src.value) else JsonNull.INSTANCE
        })
        .create()

    /**
     * Points each request at the configured base URL (Retrofit's own base is only a marker), and
     * sends the device's language and the stored uAUTH cookie.
     */
    private val baseUrlInterceptor = Interceptor { chain ->
        val base = HttpUrl.parse(AppConfig.apiBaseUrl) ?: throw IOException("No shop server address is set")
        // Only scheme, host, port and path come from the base; the request's query stays. A base
        // path of "/shop/" and the request path "/api/languages" give "/shop/api/languages". A
        // base path of "/" trims to "", which leaves the request path as it is.
        val request = chain.request()
        val url = request.url().newBuilder()
            .scheme(base.scheme()).host(base.host()).port(base.port())
            .encodedPath(base.encodedPath().trimEnd('/') + request.url().encodedPath())
            .build()
        // The language is the default locale at send time, not at client creation.
        val builder = request.newBuilder().url(url).header("Accept-Language", Locale.getDefault().toLanguageTag())
        // Read on every request, so a newly stored cookie applies to the next call. No Cookie
        // header is sent when there is no application or no stored value.
        val uAuth = AppContainer.application?.let { AuthPrefs.from(it).prefs.getString("com.torlanix.cookie.uauth", null) }
        if (uAuth != null) builder.header("Cookie", "uAUTH=$uAuth")
        chain.proceed(builder.build())
    }

    /** Builds the other services (coupon, cart, member) on the same client. */
    @JvmField
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("http://shop.invalid/")
        .client(CommonUtils.createClient(null, baseUrlInterceptor, null))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    @JvmField
    val apiService: ApiService = retrofit.create(ApiService::class.java)

    /** Runs the operation as a POST of its name and variables. */
    @JvmStatic
    fun <D> query(query: GraphQLQuery<D>): Flowable<D> {
        val body = JsonObject()
        body.addProperty("operationName", query.operationName)
        // The variables are the whole query object as gson writes it, so every field it serializes
        // is sent.
        body.add("variables", gson.toJsonTree(query))
        return apiService.graphql(body).map { readData(query, it) }
    }

    /** Runs the operation as a GET, which the CDN in front of the server may answer. */
    @JvmStatic
    fun <D> queryCdn(query: GraphQLQuery<D>): Flowable<D> =
        apiService.graphqlCdn(query.operationName, gson.toJson(query)).map { readData(query, it) }

    /**
     * A non-empty errors array throws even when data came with it. An error without a message
     * shows as its raw JSON. Missing or JSON-null data also throws, naming the operation.
     */
    private fun <D> readData(query: GraphQLQuery<D>, answer: JsonObject): D {
        val errors = answer.getAsJsonArray("errors")
        if (errors != null && errors.size() > 0) {
            throw GraphQLException(errors.joinToString("; ") { it.asJsonObject.get("message")?.asString ?: it.toString() })
        }
        val data = answer.get("data")
        if (data == null || data.isJsonNull) throw GraphQLException("No data for ${query.operationName}")
        return gson.fromJson(data, query.dataType)
    }
}
