/*
 * Pairs a carrier display name with a telco value, and toString returns only the name.
 */
package com.soldetor.ketban.model;

public class MobileCarrier {

	public String carrierName;
	public String telco;

	public MobileCarrier(String carrierName, String telco) {
		this.carrierName = carrierName;
		this.telco = telco;
	}

	@Override
	public String toString() {
		return carrierName;
	}

}
