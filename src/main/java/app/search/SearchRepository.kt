package app.search

import app.shop.base.config.AppConfig
import com.torlanix.graphql.api.search.Android_hotKeywordsQuery
import com.torlanix.graphql.api.search.Android_searchSuggestionsQuery
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The search screens' calls to the shop server; each answer arrives on the main thread. */
class SearchRepository {

    fun getHotKeywords(): Flowable<List<String>> =
        onMain(TorlaNixApiClient.query(Android_hotKeywordsQuery(AppConfig.shopId)).map { it.hotKeywords.orEmpty() })

    fun loadSuggestions(keyword: String): Flowable<List<String>> =
        onMain(TorlaNixApiClient.query(Android_searchSuggestionsQuery(AppConfig.shopId, keyword)).map { it.suggestions.orEmpty() })

    private fun <T> onMain(flowable: Flowable<T>): Flowable<T> =
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
