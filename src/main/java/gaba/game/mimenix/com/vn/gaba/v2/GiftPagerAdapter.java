package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter for giftcode details view
 */
public class GiftPagerAdapter extends FragmentPagerAdapter {

   // Count number of tabs
   private final int pageCount = 2;

   public GiftPagerAdapter(FragmentManager fm) {
      super(fm);
   }

   /**
    * Return view for tab's detail depending on item clicked
    * @param position view pager position
    * @return fragment for each tab
    */
   @Override
   public Fragment getItem(int position) {
      // Page 0 is the lucky wheel; every other position, including 1, gives the gift list.
      if (position == 0) {
         return new LuckyGiftFragment();
      } else {
         return new GiftListFragment();
      }
   }

   @Override
   public int getCount() {
      // Must match the branches in getItem and the tab indexes used by the host.
      return pageCount;
   }


}
