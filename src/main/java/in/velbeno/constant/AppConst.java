package in.velbeno.constant;

/**
 * App-wide constants.
 */
public class AppConst {
    /** Width and height, in pixels, an image is resized to when shown full screen. */
    public static final int PREFERRED_IMAGE_SIZE_FULL = 1024;
}
