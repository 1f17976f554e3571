/*
 * Maps an office record and its members between org.json objects and a bean. toObject copies each
 * present key into a setter and hands the "members" array to MemberData.getMemberList.
 * toArrayListFromJsonArray applies toObject to every array element, and toJsonArray does the
 * reverse, delegating members to MemberData.toJsonArray. Every conversion catches its own
 * exceptions and returns whatever it has built so far, so callers never see a parse failure.
 */
package in.velbeno.Models;

import in.velbeno.log.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields stay null until set, and the coordinates are kept as strings rather than numbers.
 */
public class GRBranchData {
    ArrayList<MemberData> memberList;
    String office_name;
    String office_phone;
    String office_address;
    String about_office;
    String office_place_id;
    String office_skype_id;
    String longitude;
    String latitude;

    public ArrayList<MemberData> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<MemberData> memberList) {
        this.memberList = memberList;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getOffice_phone() {
        return office_phone;
    }

    public void setOffice_phone(String office_phone) {
        this.office_phone = office_phone;
    }

    public String getOffice_address() {
        return office_address;
    }

    public void setOffice_address(String office_address) {
        this.office_address = office_address;
    }

    public String getAbout_office() {
        return about_office;
    }

    public void setAbout_office(String about_office) {
        this.about_office = about_office;
    }

    public String getOffice_place_id() {
        return office_place_id;
    }

    public void setOffice_place_id(String office_place_id) {
        this.office_place_id = office_place_id;
    }

    public String getOffice_skype_id() {
        return office_skype_id;
    }

    public void setOffice_skype_id(String office_skype_id) {
        this.office_skype_id = office_skype_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Absent keys leave their field null. The whole body shares one try block, so the first key
     * whose read throws stops parsing, and the object comes back with only the earlier fields
     * filled.
     */
    public static GRBranchData toObject(JSONObject jsonObject) {
        GRBranchData branchData = new GRBranchData();
        try {
            if (jsonObject.has("office_name")) {
                branchData.setOffice_name(jsonObject.getString("office_name"));
            }

            if (jsonObject.has("office_phone")) {
                branchData.setOffice_phone(jsonObject.getString("office_phone"));
            }

            if (jsonObject.has("office_address")) {
                branchData.setOffice_address(jsonObject.getString("office_address"));
            }

            if (jsonObject.has("about_office")) {
                branchData.setAbout_office(jsonObject.getString("about_office"));
            }

            if (jsonObject.has("office_place_id")) {
                branchData.setOffice_place_id(jsonObject.getString("office_place_id"));
            }

            if (jsonObject.has("office_skype_id")) {
                branchData.setOffice_skype_id(jsonObject.getString("office_skype_id"));
            }

            if (jsonObject.has("longitude")) {
                branchData.setLongitude(jsonObject.getString("longitude"));
            }

            if (jsonObject.has("latitude")) {
                branchData.setLatitude(jsonObject.getString("latitude"));
            }

            // "members" is turned into text and parsed again, so this accepts both a real JSON
            // array and the string form that toJsonArray writes. Either way, the elements go
            // through MemberData.getMemberList.
            if (jsonObject.has("members")) {
                branchData.setMemberList(MemberData.getMemberList(new JSONArray(jsonObject.get("members").toString())));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return branchData;
    }


    /**
     * An empty array gives an empty list. If getJSONObject throws for an element that is not an
     * object, the loop stops there and the list holds only the elements before it.
     */
    public static ArrayList<GRBranchData> toArrayListFromJsonArray(JSONArray jsonArray) {
        ArrayList<GRBranchData> branchDataArrayList = new ArrayList<>();
        try {
            if (jsonArray.length() > 0) {
                for (int k = 0, size = jsonArray.length(); k < size; k++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                    branchDataArrayList.add(toObject(jsonObject));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return branchDataArrayList;
    }

    /**
     * org.json drops a key whose value is put as null, so fields that are still null are left out
     * of each object rather than written as JSON null. A null list throws in the loop, and the
     * catch turns that into an empty array.
     */
    public static JSONArray toJsonArray(ArrayList<GRBranchData> grBranchDataArrayList) {
        JSONArray jsonArray = new JSONArray();
        try {

            for (GRBranchData dataItem : grBranchDataArrayList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("office_name", dataItem.getOffice_name());
                jsonObject.put("office_phone", dataItem.getOffice_phone());
                jsonObject.put("office_address", dataItem.getOffice_address());
                jsonObject.put("about_office", dataItem.getAbout_office());
                jsonObject.put("office_place_id", dataItem.getOffice_place_id());
                jsonObject.put("office_skype_id", dataItem.getOffice_skype_id());
                jsonObject.put("longitude", dataItem.getLongitude());
                jsonObject.put("latitude", dataItem.getLatitude());
                // toJsonArray is an instance method, so a fresh MemberData is made only to call
                // it; a null member list becomes an empty array.
                MemberData memberData = new MemberData();
                // Stored as the array's text, not as a nested array; the re-parse of "members" in
                // toObject reads this form back.
                jsonObject.put("members", memberData.toJsonArray(dataItem.getMemberList()).toString());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("Branch List " + jsonArray.toString());
        return jsonArray;
    }
}
