package com.torlanix.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlanix.R

/** Hosts the search page; the searchable meta-data of the manifest is set on it. */
class SearchPageActivity : AppCompatActivity() {

    /**
     * Looked up on every read; null when the layout has no such view.
     */
    val headerContainer: View?
        get() = findViewById(R.id.search_page_header)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_page_activity)
        // Only on first creation; a recreated activity gets its fragment back from the fragment
        // manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, SearchPageFragment())
                .commit()
        }
    }
}
