/*
 * Keeps at most one page request at a time in loading, while loaded records whether a request has
 * finished with a page. resume, stop and refresh move between these two states. Each request ends,
 * on the main thread, either in show or in fail. Both ends clear loading and tell the refreshed
 * listener, so a host waiting for the page hears back whether the request succeeded or failed.
 */
package app.welcome.cms

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.CrashReporter
import app.image.ImageLoader
import app.router.DeepLinkRouter
import app.welcome.R
import com.torlanix.data.model.layout.LayoutTemplateData
import com.torlanix.graphql.api.CmsPageQuery
import com.torlanix.graphql.api.GraphQLException
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A CMS page: loads the page's layout items of [pageType] and [code] from the shop's server and
 * shows them in its list. Tapping an item opens its target through
 * [DeepLinkRouter.getLayoutRoute]. A page the server has not got asks the host to turn back.
 */
@SuppressLint("ViewConstructor")
class CmsView(context: Context?, private val pageType: CmsPageType, private val code: String?) :
    FrameLayout(context!!), CmsPresenter {

    /**
     * Set in init below, before the view is added, so it is ready from construction on.
     */
    lateinit var recyclerView: RecyclerView

    @JvmField
    val adapter = LayoutItemAdapter()

    private var refreshedListener: CmsViewListener? = null
    private var customPageListener: CustomPageListener? = null
    /**
     * Non-null only while a request is in flight; show, fail and stop set it back to null.
     */
    private var loading: Disposable? = null
    /**
     * Stays false after a failed request, so the next resume tries again.
     */
    private var loaded = false

    init {
        recyclerView = RecyclerView(context!!).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CmsView.adapter
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnCmsViewRefreshedListener(listener: CmsViewListener?) {
        refreshedListener = listener
    }

    fun setCustomPageListener(listener: CustomPageListener?) {
        customPageListener = listener
    }

    /** Loads the page the first time the host resumes, or again when a load was cut off by [stop]. */
    override fun resume() {
        // Skips a request when a page is already shown or one is already in flight, so repeated
        // resumes do not pile up requests.
        if (!loaded && loading == null) load()
    }

    override fun stop() {
        // Only a request that stop cuts off clears loaded, so the next resume reloads. A stop with
        // nothing in flight keeps a shown page, and resume then does nothing.
        if (loading != null) loaded = false
        loading?.dispose()
        loading = null
    }

    override fun refresh() {
        // Stopping first drops any request in flight, so the old answer cannot land after the new
        // one.
        stop()
        load()
    }

    private fun load() {
        // The request runs on the io scheduler, and both its answer and its error come back on the
        // main thread, where the list and listeners are touched.
        loading = TorlaNixApiClient.query(CmsPageQuery(pageType.name, code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data -> show(data.page) }, { error -> fail(error) })
    }

    private fun show(page: CmsPageQuery.Page?) {
        loading = null
        loaded = true
        // A null page, or one with no items, empties the list.
        adapter.items = page?.items.orEmpty()
        adapter.notifyDataSetChanged()
        page?.title?.let { customPageListener?.setTitle(it) }
        if (page?.hideFloatingToolbox == true) customPageListener?.hideFloatingToolbox()
        refreshedListener?.onCmsViewRefreshed()
    }

    private fun fail(error: Throwable) {
        loading = null
        // Every failure is recorded, with an empty message when the error has none.
        CrashReporter.instance.recordApiFailure("CmsPage", error.message.orEmpty())
        // Only a GraphQLException asks the host to turn back; any other error leaves the page as
        // it was.
        if (error is GraphQLException) {
            customPageListener?.showTurnBackPrompt(error.message)
        }
        refreshedListener?.onCmsViewRefreshed()
    }

    /** The page's layout items, one row each. */
    inner class LayoutItemAdapter : RecyclerView.Adapter<LayoutItemHolder>() {
        /**
         * Replaced whole by show, which then redraws every row.
         */
        var items: List<CmsPageQuery.Item> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LayoutItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.cms_layout_item, parent, false))

        override fun onBindViewHolder(holder: LayoutItemHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            item.imageUrl?.let { ImageLoader.getInstance(context).display(it, holder.image) }
            holder.itemView.setOnClickListener {
                // The route takes the item's target and link together with its row position; when
                // no route comes back, the tap does nothing.
                DeepLinkRouter().getLayoutRoute(LayoutTemplateData(item.targetInfo, item.link), position)
                    ?.call(it.context)
            }
        }
    }

    class LayoutItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.cms_item_image)
        val title: TextView = view.findViewById(R.id.cms_item_title)
    }
}
