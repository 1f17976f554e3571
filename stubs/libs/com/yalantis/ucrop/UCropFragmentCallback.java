/*
 * Stand-in for uCrop's UCropFragmentCallback: the callback of a crop fragment.
 */
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
