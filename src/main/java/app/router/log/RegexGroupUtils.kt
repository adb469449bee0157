package app.router.log

import android.os.Build
import com.torlanix.nineyirouter.utils.OldMatcherFindGroupException
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * This captures the name in (?<name>; order of appearance equals the capture group index.
 */
private val namedGroupRegex = """(?:<)(\w+)(?:>)""".toRegex()
/**
 * This captures the character after each "(" that is not escaped, where "?" marks a named or
 * non-capturing group.
 */
private val groupStartRegex = """(?<!\\)(?:\()(.)""".toRegex()

// Every group must be named (?<name>) or non-capturing (?:), otherwise group indexes cannot be mapped to names.
fun checkGroupNames(pattern: Pattern) {
    val patternStr = pattern.toString()
    val startSignNameRegexResults = groupStartRegex.findAll(patternStr).toList()
    val startSignWithoutName = startSignNameRegexResults
        .filter { matchResult -> matchResult.groups[1]?.value != "?" }
    if (startSignWithoutName.isNotEmpty()) {
        throw OldMatcherFindGroupException("group should have a name using ?<> or excluded by ?:")
    }
}

fun Matcher.findGroup(argName: String): String? {
    return try {
        // matches() must run before group(); its result is ignored, so a failed match makes
        // group() throw and the catch returns null.
        matches()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            group(argName)
        } else {
            // Named group lookup is unavailable here, so resolve the group index from the pattern text.
            checkGroupNames(pattern())
            val regexPatternStr = pattern().toString()
            val namesList = namedGroupRegex.findAll(regexPatternStr).toList()
                .map { matchResult -> matchResult.groups[1]?.value }
            var groupValue: String? = null
            namesList.forEachIndexed { index, item ->
                if (item == argName) {
                    // Indexes are 1-based: the second named group maps to group(2). The last
                    // matching name wins.
                    groupValue = group(index + 1)
                }
            }
            groupValue
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Pattern errors are rethrown so a malformed pattern is not mistaken for an absent value.
        if (e is OldMatcherFindGroupException) {
            throw e
        }
        null
    }
}
