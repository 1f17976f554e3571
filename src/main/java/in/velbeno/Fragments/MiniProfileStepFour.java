package in.velbeno.Fragments;

import androidx.fragment.app.Fragment;

import in.velbeno.Activities.MiniProfileActivity;

/**
 * A page of the four-step mini profile (MiniProfileAdapter), which nothing in the app opens:
 * named only, it holds what the adapter gives it.
 */
public class MiniProfileStepFour extends Fragment {

    private MiniProfileActivity.onChange listner;
    private boolean isEdit;

    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }
}
