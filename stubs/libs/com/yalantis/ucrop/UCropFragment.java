/*
 * Stand-in for uCrop's UCropFragment: only the result type the app names.
 */
package com.yalantis.ucrop;

import androidx.fragment.app.Fragment;

public class UCropFragment extends Fragment {

    public static class UCropResult {
    }
}
