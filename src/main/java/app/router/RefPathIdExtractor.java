package app.router;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an id from a path by a pattern's group, as {@link DeepLinkRouter#extractId} does, giving
 * null where that gives -999.
 */
public class RefPathIdExtractor {

    public Integer findInt(String regex, int group, String target) {
        int id = DeepLinkRouter.extractId(regex, group, target);
        // An id that isValidId rejects, such as -999, becomes null.
        return DeepLinkRouter.isValidId(id) ? id : null;
    }

    public Long findLong(String regex, int group, String target) {
        Matcher matcher = Pattern.compile(regex).matcher(target);
        // No match gives null. A group that is not a number within long range throws
        // NumberFormatException.
        return matcher.find() ? Long.valueOf(matcher.group(group)) : null;
    }
}
