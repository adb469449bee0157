package com.torlanix.px.selectstore

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.image.Flagged
import app.welcome.R
import app.welcome.core.repo.store.RetailStoreSettings
import app.welcome.selectstore.delivery.address.ListViewModel
import app.welcome.selectstore.delivery.address.ListViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.torlanix.px.selectstore.delivery.RetailStoreAddressSelectFragment

/**
 * Choosing the retail store and how the order comes: its delivery tab holds
 * [RetailStoreAddressSelectFragment]. An address a store delivers to is kept as the choice and
 * the screen closes.
 */
class SelectRetailStoreActivity : AppCompatActivity() {
    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_retail_store_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        tabLayout = findViewById(R.id.select_retail_store_tabs)
        tabLayout.addTab(tabLayout.newTab().setText(RetailStoreAddressSelectFragment.deliveryTabTitle))
        // Only on first creation. A recreated activity gets its fragment back from the fragment
        // manager, and replacing it again would lose that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, RetailStoreAddressSelectFragment())
                .commit()
        }
    }

    fun setTabVisible(visible: Boolean) {
        tabLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the up button, which goes back like the back key. */
    fun updateToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** Keeps the checked address and the store delivering there, and closes the screen. */
    fun onAddressAvailable() {
        // Scoped to this activity, so it is the same view model any fragment gets with this
        // activity as owner. With no location set, the method returns and the screen stays open.
        val location = ViewModelProvider(this, ListViewModelFactory(application))
            .get(ListViewModel::class.java).availableLocationLiveData.value ?: return
        // A null store id is stored as 0.
        RetailStoreSettings.getInstance(this).setDelivery(location.storeId ?: 0, location.storeName, location.address)
        setResult(RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes through onBackPressed, so the tab gets the same chance to take it.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The tab may take the back press first (closing its sheet or leaving its field). */
    override fun onBackPressed() {
        val tab = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A missing fragment, or one that is not Flagged, falls through to the default back
        // handling.
        if ((tab as? Flagged)?.isEnabled == true) return
        super.onBackPressed()
    }
}
