package app.welcome.search

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/** The keywords searched on this device, newest first, kept in their own preferences. */
class SearchLog(context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("com.torlanix.search.log", Context.MODE_PRIVATE)

    fun load(): List<String> {
        // With nothing saved yet, this reads as an empty list.
        val array = JSONArray(preferences.getString(KEY_LOGS, null) ?: "[]")
        return List(array.length()) { array.getString(it) }
    }

    /** Puts [keyword] first; an earlier entry of the same keyword is dropped. */
    fun save(keyword: String) {
        val text = keyword.trim()
        if (text.isEmpty()) return
        // E.g. saving "b" onto [a, b, c] gives [b, a, c]; the list is never trimmed.
        val logs = listOf(text) + load().filter { it != text }
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(KEY_LOGS, JSONArray(logs).toString()).commit()
    }

    private companion object {
        const val KEY_LOGS = "logs"
    }
}
