package app.brivanor.repo

import android.content.Context
import android.content.SharedPreferences

/** Keeps the member zone's last loads, so the card can be shown before the next load. */
class MemberZoneDataSaver(private val context: Context) {
    /**
     * Each call returns the same private file by name; nothing else is stored in it here.
     */
    fun sharedPreferences(): SharedPreferences =
        context.getSharedPreferences("com.torlanix.brivanor.v2.memberzonedatasaver", Context.MODE_PRIVATE)
}
