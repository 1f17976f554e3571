/*
 * Supplies the four step fragments of a paged profile form and hands each the same onChange
 * listener received in the constructor. FragmentPagerAdapter calls getItem only when no fragment
 * for that position is already held by the FragmentManager, and each such call builds a new
 * fragment. getCount fixes the page count at 4.
 */
package in.velbeno.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Fragments.GlobalProfileStepFour;
import in.velbeno.Fragments.GlobalProfileStepone;
import in.velbeno.Fragments.GlobalProfileStepthree;
import in.velbeno.Fragments.GlobalProfileSteptwo;

public class GlobalProfileAdapter extends FragmentPagerAdapter {
    GlobalApplicationActivity.onChange listner;

    public GlobalProfileAdapter(FragmentManager fm, GlobalApplicationActivity.onChange listner) {
        super(fm);
        this.listner = listner;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions 0 to 3 map in order to steps one, two, three and four, and each gets
        // setListner before it is returned.
        switch (i) {
            case 0:
                GlobalProfileStepone globalProfileStepone = new GlobalProfileStepone();
                globalProfileStepone.setListner(listner);
                return globalProfileStepone;
            case 1:
                GlobalProfileSteptwo globalProfileSteptwo = new GlobalProfileSteptwo();
                globalProfileSteptwo.setListner(listner);
                return globalProfileSteptwo;
            case 2:
                GlobalProfileStepthree three = new GlobalProfileStepthree();
                three.setListner(listner);
                return three;
            case 3:
                GlobalProfileStepFour four = new GlobalProfileStepFour();
                four.setListner(listner);
                return four;

        }
        // Any other index yields null. With getCount at 4, the pager asks only for 0 to 3.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

}
