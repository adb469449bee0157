package app.welcome

import app.welcome.core.repo.store.RetailStoreSettings
import com.torlanix.graphql.api.AppStateQuery
import io.reactivex.functions.Function

/** Turns the app-state answer into the [AppState] the welcome page applies. */
object AppStateDataMapper : Function<AppStateQuery.Data, AppState> {
    override fun apply(data: AppStateQuery.Data): AppState {
        // A missing shop fails the stream with IllegalStateException instead of yielding an
        // AppState.
        val shop = data.shop ?: throw IllegalStateException("The app state has no shop")
        // A missing name, colours or domain becomes empty. A missing retailStore stays null.
        return AppState(shop.id, shop.name.orEmpty(), shop.colors.orEmpty(), shop.isShopHomeV4Enabled, shop.domain.orEmpty(), shop.retailStore)
    }
}

/** The shop's state at start: its id, name, theme colours, whether its home is the V4 CMS page, its web host and its retail-store settings. */
data class AppState(val shopId: Int, val shopName: String, val colors: Map<String, Any>, val isShopHomeV4Enabled: Boolean = false, val domain: String = "", val retailStore: RetailStoreSettings.ShopSettings? = null)
