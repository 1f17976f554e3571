/*
 * Wraps a JSON object whose "scan_card" array Gson maps into a list of BusinessCardModel entries,
 * read and replaced through a plain getter and setter.
 */
package in.velbeno.Models.businessCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessCardPayload {

	@SerializedName("scan_card")
	@Expose
	private List<BusinessCardModel> scan_card;

	public List<BusinessCardModel> getScan_card() {
		return scan_card;
	}

	public void setScan_card(List<BusinessCardModel> scan_card) {
		this.scan_card = scan_card;
	}
}
