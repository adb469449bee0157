/*
 * Lets the user enter a delivery address, suggests matches as they type, lists saved address books
 * and checks whether an address can be served. Text typed into the field is copied into
 * addressText and sent to the shared AutoFillViewModel as a SearchAddressRequest. Pressing Enter
 * or picking an address book calls ListViewModel.checkAvailableLocation, and the result observed
 * in onActivityCreated either tells SelectRetailStoreActivity the address is available or moves to
 * search mode, where DeliveryViewModel drives the bottom sheet. The views are bound in
 * onCreateView and must exist before onViewCreated and the observers touch them; showAddressBooks
 * and searchAddress switch the screen between its two modes.
 */
package com.torlanix.px.selectstore.delivery

import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torlanix.base.views.appcompat.ActionBarFragment
import com.torlanix.base.views.appcompat.ClearableEditText
import com.torlanix.base.views.custom.NyBottomSheetDialog
import com.torlanix.px.selectstore.SelectRetailStoreActivity
import com.torlanix.web.AddressBooksWebViewFragment

import base.util.CommonUtils
import com.torlanix.TorlaNixApp
import app.welcome.R
import app.welcome.core.repo.store.RetailStoreSettings
import app.image.Flagged
import app.welcome.base.ui.route.FragmentRoutes
import app.util.DisplayUtils
import app.welcome.nav.NavigationUtils
import app.welcome.selectstore.delivery.LocationViewModel
import app.welcome.selectstore.delivery.address.AddressBookAdapter
import app.welcome.selectstore.delivery.address.AutoFillAdapter
import app.welcome.selectstore.delivery.address.AutoFillViewModel
import app.welcome.selectstore.delivery.address.AutoFillViewModelFactory
import app.welcome.selectstore.delivery.address.AvailableLocationReturnCode
import app.welcome.selectstore.delivery.address.BottomSheetContentView
import app.welcome.selectstore.delivery.address.CurrentLocationItem
import app.welcome.selectstore.delivery.address.ListViewModel
import app.welcome.selectstore.delivery.address.ListViewModelFactory
import app.welcome.selectstore.delivery.address.SearchAddressRequest
import app.welcome.selectstore.delivery.sheet.DeliveryViewModel

class RetailStoreAddressSelectFragment : ActionBarFragment(), Flagged {
    companion object {
        val deliveryTabTitle = R.string.select_retail_store_tab_delivery
    }
    /**
     * Scoped to the activity, so the same instance is shared with other fragments of that activity
     * and with the adapters below. The factory lambda runs on first access, and a null context
     * there makes the cast to Application throw, so the first access must come while the fragment
     * is attached.
     */
    val listViewModel by activityViewModels<ListViewModel> {
        ListViewModelFactory(context?.applicationContext as Application)
    }
    val deliveryViewModel by activityViewModels<DeliveryViewModel>()
    val autoFillViewModel by activityViewModels<AutoFillViewModel> {
        AutoFillViewModelFactory(context?.applicationContext as Application)
    }
    val locationViewModel by activityViewModels<LocationViewModel>()

    /**
     * All of these are assigned in onCreateView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var addressEditText: EditText
    lateinit var blurView: View
    lateinit var autoFillRecyclerView: RecyclerView
    lateinit var descriptionLayout: ConstraintLayout
    lateinit var emptyView: Group
    private lateinit var bottomSheetDialog: NyBottomSheetDialog
    lateinit var progressBar: ProgressBar
    lateinit var addAddressBookButton: TextView
    lateinit var addressBooksRecyclerView: RecyclerView

    /**
     * Holds the field's latest text, set in afterTextChanged; the Enter key handler and
     * searchAddress read it instead of reading the field.
     */
    var addressText: String = ""
    /**
     * Written by the focus listener and read by isEnabled.
     */
    var addressEditTextFocused: Boolean = false


    /**
     * Runs after onCreateView, so bottomSheetDialog is already bound here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetDialog.apply {
            setPeekHeight(86)
            setHideable(false)
            setContainerBackground(R.drawable.bg_retail_store_delivery_bottom_sheet_shadow)

            val targetHeight = (view.measuredHeight * 0.0).toInt()
            if (targetHeight > 0) {
                setHeight(targetHeight)
            }

            setContentView(
                BottomSheetContentView(
                    targetHeight,
                    viewLifecycleOwner,
                    deliveryViewModel,
                    view.context
                )
            )
        }
        // Hides the add button entirely when the address book feature is turned off.
        addAddressBookButton.visibility = if (CommonUtils.isAddressBookEnabled()) View.VISIBLE else View.GONE
        // Reopens search mode when a search was already under way; the !! means inEditRadius must
        // already hold a value or this throws.
        if (addressText.isNotEmpty() && deliveryViewModel.inEditRadius.value!!.isNotEmpty()) {
            this.searchAddress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.retail_store_address_select_fragment, container, false)
        if (view is ViewGroup) {
            // Keeps layout-change animations from spreading to parent containers; layoutTransition
            // is read without a null check, so the root layout must have animated layout changes
            // turned on.
            view.layoutTransition.setAnimateParentHierarchy(false)
        }
        rootView = view

        addressEditText = rootView.findViewById(R.id.retail_store_address_select_fragment_edittext)
        blurView = rootView.findViewById(R.id.retail_store_address_select_fragment_blur)
        autoFillRecyclerView = rootView.findViewById(R.id.retail_store_address_select_fragment_suggest)
        descriptionLayout = rootView.findViewById(R.id.retail_store_delivery_description_layout)
        emptyView = rootView.findViewById(R.id.retail_store_delivery_empty_group)
        bottomSheetDialog = rootView.findViewById(R.id.retail_store_address_bottom_sheet_dialog)
        progressBar = rootView.findViewById(R.id.retail_store_address_progressbar)
        addAddressBookButton = rootView.findViewById(R.id.retail_store_delivery_add_address_book)
        addressBooksRecyclerView = rootView.findViewById(R.id.retail_store_delivery_address_books)

        // On Enter key-down, hides the keyboard and checks the typed address with no address book
        // id. Returning false lets the field still handle the key itself.
        addressEditText.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                this.context?.let { CommonUtils.hideKeyboard(it, rootView) }
                this.listViewModel.checkAvailableLocation(addressText, null)
            }
            false
        }
        // Setting the field to its own text fires afterTextChanged again, so gaining focus with
        // "12 Main St" re-sends that request and the suggestions refresh. Losing focus empties the
        // suggestion list as well as hiding it.
        addressEditText.setOnFocusChangeListener { view, hasFocused ->
            val editText = view as EditText
            editText.setText(addressEditText.editableText)

            if (hasFocused) {
                blurView.visibility = View.VISIBLE
                autoFillRecyclerView.visibility = View.VISIBLE
                bottomSheetDialog.collapse()
            } else {
                blurView.visibility = View.GONE
                autoFillRecyclerView.visibility = View.GONE
                autoFillViewModel.deliveryAddressLiveData.value = listOf()
            }

            addressEditTextFocused = hasFocused
        }
        (addressEditText as ClearableEditText).apply {
            apply {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

                    // An empty field returns to address-book mode with no suggestions; any other
                    // text, such as "12 Ma", becomes a list holding one SearchAddressRequest("12
                    // Ma").
                    override fun afterTextChanged(editable: Editable?) {
                        addressText = editable?.toString() ?: ""
                        if (addressText.isEmpty()) {
                            showAddressBooks()
                        }

                        autoFillViewModel.apply {
                            if (addressText.isEmpty()) {
                                deliveryAddressLiveData.value = listOf()
                            } else {
                                deliveryAddressLiveData.value =
                                    listOf(SearchAddressRequest(addressText))
                            }
                        }
                    }
                })
            }
        }
        addAddressBookButton.setOnClickListener {
            this.openAddressBookPage(AddressBooksWebViewFragment.PageType.Add, null)
        }
        // Both adapters receive the view lifecycle and the shared view models.
        this.addressBooksRecyclerView.adapter = AddressBookAdapter(viewLifecycleOwner, listViewModel)
        this.addressBooksRecyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, replacing the suggestion list shows no add, remove or change
        // animations.
        this.autoFillRecyclerView.itemAnimator = null
        this.autoFillRecyclerView.adapter =
            AutoFillAdapter(
                viewLifecycleOwner,
                autoFillViewModel,
                listViewModel
            )
        this.autoFillRecyclerView.layoutManager = LinearLayoutManager(context)
        emptyView.clearAnimation()
        // The 2dp elevation is turned into pixels for the screen density.
        bottomSheetDialog.elevation = DisplayUtils.dpToPx(2.0f, this.resources.displayMetrics)
        // Needed so that onCreateOptionsMenu runs and sets the title and tabs.
        setHasOptionsMenu(true)

        return rootView
    }

    /**
     * Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
     * registered again for each new view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.listViewModel.availableLocationLiveData.observe(viewLifecycleOwner) {
            when (it?.returnCode) {
                // Both available codes, whether from a typed address or an address book, hand
                // control to the parent activity; any other context is ignored.
                AvailableLocationReturnCode.Available, AvailableLocationReturnCode.AddressBookAvailable -> {
                    val parentActivity = context as? SelectRetailStoreActivity
                    parentActivity?.onAddressAvailable()
                }
                AvailableLocationReturnCode.OutOfRange, AvailableLocationReturnCode.AddressNotFound,
                AvailableLocationReturnCode.AddressBookOutOfRange -> {
                    // The field shows the address checked, the one found at the current location too.
                    it.address?.let(addressEditText::setText)
                    // The field is set before this call so that afterTextChanged has already
                    // updated addressText, which searchAddress then sends to DeliveryViewModel.
                    this.searchAddress()
                }
                null -> {}
            }
        }
        this.listViewModel.loadingLiveData.observe(this.viewLifecycleOwner) { progressBar.visibility = if (it.isLoading) View.VISIBLE else View.GONE }
        // Stops location updates on the first non-null fix. The find check adds at most one
        // CurrentLocationItem, always at index 0, even if more fixes arrive; postValue then
        // publishes the changed list.
        this.locationViewModel.locationLiveData.observe(this.viewLifecycleOwner){
            if(it != null) {
                this.locationViewModel.locationManager.removeLocationUpdates()
                if ( listViewModel.items.find { item -> item is CurrentLocationItem } == null) {
                    listViewModel.items.add(0, CurrentLocationItem(it))
                    listViewModel.itemsLiveData.postValue(listViewModel.items)
                }
            }
        }
        // Closing makes the sheet visible again and collapses it, since showAddressBooks or an
        // address book emission may have hidden it.
        this.deliveryViewModel.bottomSheetStateLiveData.observe(this.viewLifecycleOwner){
            if(it.isOpen) {
                bottomSheetDialog.expand()
            }else{
                bottomSheetDialog.visibility = View.VISIBLE
                bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // Any address book emission hides the sheet, whatever its value.
        deliveryViewModel.addressBookLiveData.observe(this.viewLifecycleOwner){
            bottomSheetDialog.visibility = View.GONE
        }
        this.listViewModel.addressBooksLiveData.observe(this.viewLifecycleOwner) {
            this.addressBooksRecyclerView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Fills the field with the saved address and checks it along with its id, so the result
        // can come back as one of the AddressBook return codes.
        this.listViewModel.selectedAddressBookLiveData.observe(this.viewLifecycleOwner) {
            with(it.addressBook) {
                addressEditText.setText(address)
                listViewModel.checkAvailableLocation(address, addressBookId)
            }
        }

        // Offers cancel, edit or remove for the emitted address book. Edit opens the edit page
        // with its id; the outcome of remove arrives through removedAddressBookLiveData or
        // errorMessageLiveData, which are observed below.
        listViewModel.addressBookActionLiveData.observe(this.viewLifecycleOwner) { addressBook ->
            AlertDialog.Builder(context)
            .setTitle(resources.getString(R.string.sidebar_location_book))
            .setMessage(resources.getString(R.string.retail_store_delivery_address_book_popup_message))
            .setNeutralButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }.setNegativeButton(resources.getString(R.string.retail_store_delivery_address_book_popup_edit)) { _, _ -> this.openAddressBookPage(AddressBooksWebViewFragment.PageType.Edit, addressBook.addressBookId) }.setPositiveButton(resources.getString(R.string.retail_store_delivery_address_book_popup_remove)) { _, _ ->
                listViewModel.removeAddressBook(
                    addressBook.addressBookId
                )
            }.setCancelable(true).show()
        }

        listViewModel.errorMessageLiveData.observe(this.viewLifecycleOwner) { Toast.makeText(this.context, it.message, Toast.LENGTH_SHORT).show() }
        listViewModel.removedAddressBookLiveData.observe(this.viewLifecycleOwner) {
            Toast.makeText(this.context, resources.getString(R.string.retail_store_delivery_address_book_remove_success), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With the feature on, passes the page type and, only when given, the address book id; with it
     * off, builds a route from the class name with no arguments. Either route is started from the
     * current activity.
     */
    fun openAddressBookPage(pageType: AddressBooksWebViewFragment.PageType, addressBookId: Long?) {
        val route = if (CommonUtils.isAddressBookEnabled()) {
            val routeArguments = Bundle().apply {
                putString(AddressBooksWebViewFragment.ARG_PAGE_TYPE, pageType.value)
                if (addressBookId != null) {
                    putLong(AddressBooksWebViewFragment.ARG_ADDRESS_BOOK_ID, addressBookId)
                }
            }
            NavigationUtils.createFragmentRoute(AddressBooksWebViewFragment::class.java, routeArguments)
        } else {
            FragmentRoutes.createRoute(AddressBooksWebViewFragment::class.java.name, null)
        }
        route.call(activity)
    }

    /**
     * Address-book mode. The add button and list are shown only when the feature is on; with it
     * off they keep their current visibility. The bottom sheet is hidden in this mode.
     */
    fun showAddressBooks() {
        descriptionLayout.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        if (CommonUtils.isAddressBookEnabled()) {
            addAddressBookButton.visibility = View.VISIBLE
            addressBooksRecyclerView.visibility = View.VISIBLE
        }

        bottomSheetDialog.visibility = View.GONE
    }

    /**
     * Search mode. It searches with addressText, so callers must update that field first, as the
     * observer above does by setting the text.
     */
    fun searchAddress() {
        descriptionLayout.visibility = View.GONE
        addAddressBookButton.visibility = View.GONE
        addressBooksRecyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE

        deliveryViewModel.searchAddress(addressText)
    }

    /**
     * Sets the delivery title and asks the parent activity, if it is SelectRetailStoreActivity, to
     * show its tabs and refresh its toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        setActionBarTitle(getString(R.string.actionbar_title_select_retail_store_hour_delivery))

        (context as? SelectRetailStoreActivity)?.apply {
            setTabVisible(true)
            updateToolbar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Resets to address-book mode, then loads the stored delivery address. setText fires
     * afterTextChanged, so a stored address sends a suggestion request and an empty one calls
     * showAddressBooks again.
     */
    override fun onResume() {
        super.onResume()

        showAddressBooks()
        this.addressEditText.setText(RetailStoreSettings.getInstance(TorlaNixApp.getAppContext()).getDeliveryAddress())

        if (CommonUtils.isAddressBookEnabled()) {
            listViewModel.refreshAddressBooks(true)
        }
    }

    /**
     * If the sheet is neither collapsed nor hidden, collapses it and returns true. Otherwise it
     * returns whether the field had focus and clears that focus, which also hides the suggestions
     * through the focus listener.
     */
    override fun isEnabled(): Boolean {
        return if (bottomSheetDialog.behavior.state != BottomSheetBehavior.STATE_COLLAPSED &&
                bottomSheetDialog.behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetDialog.collapse()
            true
        } else {
            val isEnabled = addressEditTextFocused
            this.addressEditText.clearFocus()
            isEnabled
        }
    }
}
