/*
 * Maps each page position to an assets folder name and a tab title. getCount follows CATEGORIES,
 * so TITLES must have an entry for every category.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The sticker chooser's pages, one per category folder of assets/stickers.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Folder names are case-sensitive asset paths, so "balloon" and "gift" stay lower case while
     * their tab titles are capitalised.
     */
    private static final String[] CATEGORIES = {"Cake", "balloon", "gift"};
    private static final String[] TITLES = {"Cake", "Balloon", "Gift"};

    public StickerPagerAdapter(FragmentManager manager) {
        // Only the visible page is resumed; the neighbours the pager keeps are held back at
        // STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gives the folder "stickers/balloon".
        return StickerPageFragment.newInstance("stickers/" + CATEGORIES[position]);
    }

    @Override
    public int getCount() {
        return CATEGORIES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
