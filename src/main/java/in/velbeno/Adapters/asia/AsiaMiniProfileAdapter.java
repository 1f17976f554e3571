/*
 * Supplies the two steps of the Asia mini-profile pager, building a new step fragment for position
 * 0 or 1 and handing each the same change listener and boolean flag taken at construction.
 */
package in.velbeno.Adapters.asia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.velbeno.Activities.MiniProfileActivity;
import in.velbeno.Fragments.asia.AsiaMiniProfileStepOne;
import in.velbeno.Fragments.asia.AsiaMiniProfileStepTwo;

public class AsiaMiniProfileAdapter extends FragmentPagerAdapter {

    /**
     * The boolean arrives as isFromSignUp and is passed on unchanged to both steps as isEdit.
     */
    public AsiaMiniProfileAdapter(FragmentManager childFragmentManager, MiniProfileActivity.onChange listener, boolean isFromSignUp) {
        super(childFragmentManager);
        this.listner = listener;
        this.isEdit = isFromSignUp;
    }

    MiniProfileActivity.onChange listner;
    boolean isEdit;

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null; a getCount of 2 keeps the pager from asking
        // for one.
        switch (position) {
            case 0:
                AsiaMiniProfileStepOne miniProfileStepOne = new AsiaMiniProfileStepOne();
                miniProfileStepOne.setListner(listner, isEdit);
                return miniProfileStepOne;
            case 1:
                AsiaMiniProfileStepTwo miniProfileStepTwo = new AsiaMiniProfileStepTwo();
                miniProfileStepTwo.setListner(listner, isEdit);
                return miniProfileStepTwo;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
