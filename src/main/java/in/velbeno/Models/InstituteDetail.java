/*
 * Serializable bag of an institute's profile fields, read and written directly with no accessors.
 */
package in.velbeno.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class InstituteDetail implements Serializable {
    public String id;
    public String courseid;
    public String name;
    public String city;
    public String state;
    public String mobile;
    public String facebook_url;
    public String twitter_url;
    public String youtube_url;
    public String linkedin_url;
    public String instagram_url;
    public String videos_url;
    public String location;
    public String ranking;
    public String totalStudents;
    public String founded;
    public String institutetype;
    public String why;
    public String important_facts;
    public String estimatecost;
    public String address;
    public String institute_image;
    /**
     * Starts as an empty string, unlike the other text fields, which start null.
     */
    public String about = "";
    public boolean is_like;
    public String establish;
    /**
     * The five lists start empty, so they are never null unless reassigned. Serializing an
     * instance writes their elements too, so those element types must be serializable as well.
     */
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    public ArrayList<MarketingData> marketingMeterialList = new ArrayList<>();
    public ArrayList<CampusData> campusList = new ArrayList<>();
    public ArrayList<FeaturedListData> featuredList = new ArrayList<>();
    public ArrayList<FinancialListData> financialList = new ArrayList<>();

    public boolean isCourseFav;
}
