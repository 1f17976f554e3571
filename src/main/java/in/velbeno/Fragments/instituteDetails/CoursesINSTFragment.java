package in.velbeno.Fragments.instituteDetails;

import androidx.fragment.app.Fragment;

import in.velbeno.Models.InstituteDetail;

/**
 * The courses tab of an institute. InstituteDetailActivity creates it but never adds it to its
 * pager, and no reply carries an institute's courses, so it only keeps what it is given.
 */
public class CoursesINSTFragment extends Fragment {

    private LikeUpdate listner;
    private InstituteDetail info = new InstituteDetail();
    private boolean isFav;
    private String courseType = "";

    public interface LikeUpdate {
        void likeUpdate(InstituteDetail value);
    }

    public CoursesINSTFragment() {
    }

    public void setListner(LikeUpdate listner, InstituteDetail info, boolean isFav) {
        this.listner = listner;
        this.info = info;
        this.isFav = isFav;
    }

    public void setListner(LikeUpdate listner, InstituteDetail info, boolean isFav, String courseType) {
        setListner(listner, info, isFav);
        this.courseType = courseType;
    }

    public void updateData(InstituteDetail info) {
        this.info = info;
    }
}
