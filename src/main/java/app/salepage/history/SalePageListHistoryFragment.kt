/*
 * Lists browsed sale pages whose ids come comma-separated in the arguments. When the view is
 * created, it builds a view model and observes its loading flag and its item list. It then raises
 * the flag and starts SalePageHistoryLaunchCoroutine in the view model's scope with the id string.
 */
package app.salepage.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.torlanix.R
import kotlinx.coroutines.launch

/** The sale pages the shopper has browsed, for the ids in [ARG_IDS] (comma-separated). */
class SalePageListHistoryFragment : Fragment() {

    lateinit var viewModel: SalePageListHistoryVM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.salepage_list_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.salepage_history_list)
        val progress = view.findViewById<View>(R.id.salepage_history_progress)
        // Scoped to this fragment, so a recreated view gets the same view model and the factory
        // runs only the first time.
        viewModel = ViewModelProvider(this, SalePageListHistoryVMFactory(SalePageListHistoryRepo()))
            .get(SalePageListHistoryVM::class.java)
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.salePageListLiveData.observe(viewLifecycleOwner) { items ->
            list.removeAllViews()
            items.forEach { item ->
                list.addView(TextView(requireContext()).apply {
                    // toLong drops the fraction, so a price of 199.9 shows as 199.
                    text = getString(R.string.salepage_history_item, item.title, item.price.toLong().toString())
                })
            }
        }
        viewModel.loadingLiveData.value = true
        viewModel.viewModelScope.launch {
            // A missing argument becomes an empty string.
            SalePageHistoryLaunchCoroutine(true, viewModel, arguments?.getString(ARG_IDS).orEmpty()).execute()
        }
    }

    companion object {
        const val ARG_IDS = "com.torlanix.salepage.history.ids"
    }
}
