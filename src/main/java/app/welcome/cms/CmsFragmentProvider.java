package app.welcome.cms;

import androidx.fragment.app.Fragment;

/** Gives the home page to show, or {@code fragment} when the CMS has none. */
public interface CmsFragmentProvider {
    /**
     * The argument is the fallback, answered when the CMS gives no page.
     */
    Fragment provideFragment(Fragment fragment);
}
