package in.velbeno.Models.businessCards;

/**
 * An entry of BusinessCardPayload's scan_card; the code reads none of its keys.
 */
public class BusinessCardModel {
}
