/*
 * Shows a ProductFilterViewModel's filter items through ProductFilterAdapter and its loading state
 * on a progress bar. The view model is kept for this fragment and built with the repository from
 * the parent fragment, if that parent is a RepositoryProvider. The first fetch runs only when the
 * view model holds no items yet. Once laid out, the list's height is capped at maxHeight.
 */
package com.torlanix.productfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.welcome.R
import productfilter.viewmodel.ProductFilterListener
import productfilter.viewmodel.ProductFilterRepository
import productfilter.viewmodel.ProductFilterViewModel
import productfilter.viewmodel.ProductFilterViewModelFactory
import productfilter.viewmodel.ProgressBarVisibilityObserver
import productfilter.viewmodel.RepositoryProvider

/**
 * The list of filter options: tag groups, "other" option groups and a price range, over the
 * repository its parent [RepositoryProvider] gives.
 */
class ProductFilterFragment : Fragment() {

    /** The most the list may grow to, in pixels; 0 leaves it unbounded. */
    var maxHeight: Int = 0

    /**
     * Lazy, so the parent is read on first use; a parent that is not a RepositoryProvider gives
     * the factory a null repository.
     */
    val viewModel: ProductFilterViewModel by lazy {
        val repository = (parentFragment as? RepositoryProvider)?.getProductFilterRepository()
        ViewModelProvider(this, ProductFilterViewModelFactory(repository)).get(ProductFilterViewModel::class.java)
    }

    fun getRepository(): ProductFilterRepository? = viewModel.repository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model kept over recreation already holds products, so no second fetch starts.
        if (viewModel.products.value == null) {
            viewModel.fetch(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.product_filter_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ProductFilterAdapter(ProductFilterListener(this, view))
        view.findViewById<RecyclerView>(R.id.product_filter_recyclerview).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Tied to the view's lifecycle, so the observers go with the view; null products show as
        // no rows.
        viewModel.products.observe(viewLifecycleOwner, Observer { adapter.submit(it.orEmpty()) })
        viewModel.loading.observe(viewLifecycleOwner,
            ProgressBarVisibilityObserver(view.findViewById<ProgressBar>(R.id.product_filter_progressbar)))
        // With maxHeight 600 and a laid-out height of 900, the height is fixed at 600. The next
        // layout measures 600, which does not exceed the cap, so the listener stops there. Once
        // set, the height stays 600 even if the content shrinks.
        view.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
            if (maxHeight > 0 && bottom - top > maxHeight) {
                v.layoutParams = v.layoutParams.apply { height = maxHeight }
            }
        }
    }
}
