/*
 * Carries one purchasable item's details for revenue tracking and derives a numeric price from
 * them. The price comes from the price text when it is set, otherwise from amountMicros when it is
 * nonzero, otherwise from formattedString. checkRevenuInfo reports whether title, description,
 * currency, price and a positive item count are all present.
 */
package com.daldavel.module.tracking;

import org.json.JSONObject;

public class C2SRevenueInfo {
	
	public String title;
	public String description;
	public String currency;
	public String pid;
	public int itemCount;
	public String price;
	public long amountMicros;
	public String formattedString;
	
	private JSONObject itemList;
	
	public C2SRevenueInfo() {

		itemCount = 1;
	}
	
	public void SetItemList(JSONObject jo) {
		
		itemList = jo;
	}
	
	/**
	 * Example: with price null and amountMicros 1990000 the result is 1.99. With amountMicros 0,
	 * formattedString must parse as a plain number or Float.valueOf throws NumberFormatException.
	 */
	public float getPriceFloat() {
		
		float priceFloat = 0;
		
		if(price == null) {
			if(amountMicros != 0) {
				priceFloat = (float)amountMicros / 1000000;
			} else {
				priceFloat = Float.valueOf(formattedString);
			}
		} else {
			priceFloat = Float.valueOf(price);
		}
		
		return priceFloat;
	}
	
	/**
	 * Follows the same order as getPriceFloat, at double precision.
	 */
	public double getPriceDouble() {
		
		double priceDouble = 0;
		
		if(price == null) {
			if(amountMicros != 0) {
				priceDouble = (double)amountMicros / 1000000;
			} else {
				priceDouble = Double.valueOf(formattedString);
			}
		} else {
			priceDouble = Double.valueOf(price);
		}
		
		return priceDouble;
	}

	public boolean checkRevenuInfo() {
			
		if(title == null || title.equals("")) {
			return false;
		}
		if(description == null || description.equals("")) {
			return false;
		}
		if(currency == null || currency.equals("")) {
			return false;
		}
		if(price == null) {
			return false;
		}
		if(itemCount <= 0) {
			return false;
		}
		
		return true;
	}

}
