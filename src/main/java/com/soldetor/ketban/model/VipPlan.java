/*
 * A plan record with an id, name, amount and day count; toString returns only the name.
 */
package com.soldetor.ketban.model;

public class VipPlan {
	public int planId;
	public String planName;
	public int amount;
	public int vipday;
	public VipPlan(int id, String name, int _amount, int vipDay) {
		this.planId = id;
		this.planName = name;
		this.amount = _amount;
		this.vipday = vipDay;
	}
	@Override
	public String toString() {	
		return planName;
	}
}
