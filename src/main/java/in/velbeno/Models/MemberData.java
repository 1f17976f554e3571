/*
 * Converts member records between org.json and a five-string bean. toObject fills fields from
 * whichever keys are present, getMemberList applies it to each array element, and toJsonArray
 * writes a list back out. GRBranchData calls getMemberList when reading a branch's members and
 * toJsonArray when writing them.
 */
package in.velbeno.Models;

import in.velbeno.log.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberData {

    String name, new_photo, info, city, city_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNew_photo() {
        return new_photo;
    }

    public void setNew_photo(String new_photo) {
        this.new_photo = new_photo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }


    /**
     * Missing keys leave fields null. Because one try wraps every read, a read that throws ends
     * parsing early and returns the partly filled object.
     */
    public static MemberData toObject(JSONObject jsonObject) {
        MemberData memberData = new MemberData();
        try {
            if (jsonObject.has("name")) {
                memberData.setName(jsonObject.getString("name"));
            }

            if (jsonObject.has("new_photo")) {
                memberData.setNew_photo(jsonObject.getString("new_photo"));
            }

            if (jsonObject.has("info")) {
                memberData.setInfo(jsonObject.getString("info"));
            }
            if (jsonObject.has("city")) {
                memberData.setCity(jsonObject.getString("city"));
            }

            if (jsonObject.has("city_name")) {
                memberData.setCity_name(jsonObject.getString("city_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberData;
    }

    /**
     * An empty array yields an empty list. If an element is not a JSON object, getJSONObject
     * throws and the list keeps only the earlier members.
     */
    public static ArrayList<MemberData> getMemberList(JSONArray jsonArray) {
        ArrayList<MemberData> memberDataArrayList = new ArrayList<>();
        try {
            if (jsonArray.length() > 0) {
                for (int k = 0, size = jsonArray.length(); k < size; k++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                    memberDataArrayList.add(toObject(jsonObject));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberDataArrayList;
    }


    /**
     * Uses no instance state, so any instance, even an empty one, can serve as the receiver. A
     * null or empty list gives an empty array.
     */
    public JSONArray toJsonArray(ArrayList<MemberData> memberDataArrayList) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (memberDataArrayList != null && memberDataArrayList.size() > 0) {
                for (MemberData dataItem : memberDataArrayList) {
                    // org.json removes a key put with a null value, so unset fields are absent
                    // from the output, and toObject leaves them null again when reading it back.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", dataItem.getName());
                    jsonObject.put("new_photo", dataItem.getNew_photo());
                    jsonObject.put("info", dataItem.getInfo());
                    jsonObject.put("city", dataItem.getCity());
                    jsonObject.put("city_name", dataItem.getCity_name());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("Member List : " + jsonArray.toString());
        return jsonArray;
    }
}
