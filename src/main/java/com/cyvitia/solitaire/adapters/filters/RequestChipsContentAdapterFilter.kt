/*
 * Connects the chip-request list's search box to Android's Filter. The typed text reaches the
 * adapter unchanged, and the adapter does all of the matching.
 */
package com.cyvitia.solitaire.adapters.filters

import android.widget.Filter
import com.cyvitia.solitaire.adapters.RequestChipsContentAdapter

/**
 * The search text of the friends list. The adapter filters through its realm, which belongs to
 * the UI thread, so the worker-thread step only passes the text on and publishResults (UI thread)
 * hands it to [RequestChipsContentAdapter.filterResults].
 */
class RequestChipsContentAdapterFilter(private val adapter: RequestChipsContentAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply {
        // A null constraint stays null; publishResults casts it back and hands that null to
        // filterResults.
        values = constraint?.toString()
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.filterResults(results?.values as String?)
    }
}
