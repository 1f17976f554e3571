/*
 * Supplies the four mini profile step fragments to a pager, in order from step one to step four.
 * Each fragment gets the same onChange listener and edit flag that were given to the constructor.
 */
package in.velbeno.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.velbeno.Activities.MiniProfileActivity;
import in.velbeno.Fragments.MiniProfileStepFour;
import in.velbeno.Fragments.MiniProfileStepone;
import in.velbeno.Fragments.MiniProfileStepthree;
import in.velbeno.Fragments.MiniProfileSteptwo;

public class MiniProfileAdapter extends FragmentPagerAdapter {

    MiniProfileActivity.onChange listner;
    boolean isEdit;


    public MiniProfileAdapter(FragmentManager fm, MiniProfileActivity.onChange listner, boolean isEdit) {
        super(fm);
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public Fragment getItem(int pos) {

        // Builds a new fragment on each call, but FragmentPagerAdapter calls getItem only when no
        // fragment for that position is already in the FragmentManager. Positions outside 0 to 3
        // return null, and getCount keeps the pager from asking for them.
        switch (pos) {
            case 0:
                MiniProfileStepone stepone = new MiniProfileStepone();
                stepone.setListner(listner, isEdit);
                return stepone;
            case 1:
                MiniProfileSteptwo steptwo = new MiniProfileSteptwo();
                steptwo.setListner(listner, isEdit);
                return steptwo;
            case 2:
                MiniProfileStepthree stepthree = new MiniProfileStepthree();
                stepthree.setListner(listner, isEdit);
                return stepthree;
            case 3:
                MiniProfileStepFour stepFour = new MiniProfileStepFour();
                stepFour.setListner(listner, isEdit);
                return stepFour;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
