/*
 * Holds a country's id, name, link and image plus its branches, supplied either as a list of
 * GRBranchData or as a raw JSON string. The three constructors differ only in which branch form
 * they fill, and the numeric id is set separately. toJson writes the list form out as a
 * JSONObject.
 */
package in.velbeno.Models;

import java.util.ArrayList;

import org.json.JSONObject;

public class CountryOfStudyData {
    String country_id;
    String country_name;
    String link;
    /**
     * No constructor sets this field, so it stays 0 until setId is called.
     */
    int id;
    String image;
    /**
     * Filled by the five-argument list constructor or by setList, and the only branch form that
     * toJson reads.
     */
    ArrayList<GRBranchData> list;
    /**
     * Holds branch data as an unparsed string; only the string constructor and setBranchJson fill
     * it, and toJson ignores it.
     */
    String branchJson;

    public String getBranchJson() {
        return branchJson;
    }

    public void setBranchJson(String branchJson) {
        this.branchJson = branchJson;
    }

    public ArrayList<GRBranchData> getList() {
        return list;
    }

    public void setList(ArrayList<GRBranchData> list) {
        this.list = list;
    }

    public CountryOfStudyData(String country_id, String country_name, String link, String image) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.link = link;
        this.image = image;
    }
    public CountryOfStudyData(String country_id, String country_name, String link, String image, ArrayList<GRBranchData> list) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.link = link;
        this.image = image;
        this.list = list;
    }
    public CountryOfStudyData(String country_id, String country_name, String link,String image,String branch) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.link = link;
        this.image = image;
        this.branchJson = branch;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Serializes the argument rather than this instance, reading the argument's getters. Any
     * exception is printed and the partly filled object is returned, so keys put before the
     * failure stay in it.
     */
    public JSONObject toJson(CountryOfStudyData copy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country_id", copy.getCountry_id());
            jsonObject.put("country_name", copy.getCountry_name());
            jsonObject.put("link", copy.getLink());
            jsonObject.put("image", copy.getImage());
            // Branches are stored as the string text of a JSON array, not as a nested array, so a
            // reader must parse that value again.
            jsonObject.put("branches", GRBranchData.toJsonArray(copy.getList()).toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }
}
