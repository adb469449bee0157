/*
 * Pager adapter whose pages are fragments created from class names held in the two public lists.
 * The page count comes from pageFragmentNames, so pageTitles needs at least as many entries, with
 * title i going with page i.
 */
package app.promotion.list;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/*
 * 優惠活動列表用的 Pager Adapter
 */
public class PromotionPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<String> pageTitles = new ArrayList<String>();
    public final ArrayList<String> pageFragmentNames = new ArrayList<String>();
    public final Context context;

    public PromotionPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.pageFragmentNames.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate creates the fragment by reflection from its class name, using the
        // no-argument constructor and no arguments bundle. FragmentPagerAdapter calls this only
        // when no fragment for that page exists yet.
        return Fragment.instantiate(this.context, this.pageFragmentNames.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pageTitles.get(position);
    }
}
