/*
 * Expands a comma-separated list of numbers and inclusive ranges, such as "1-3,5", into its single
 * values, either as an Integer list or as a comma-joined string.
 */
package com.valdenia.election.util;

import java.util.ArrayList;

public class StringUtil {

	public static ArrayList<Integer> GetPartsListFromPartsString(String partsString) {
		ArrayList<Integer> finalPartsList = new ArrayList<Integer>();

		// The split runs outside the try, so a null input throws; inside it, the first bad item
		// ends parsing and the values gathered so far are returned. For "1-3,5" the result is [1,
		// 2, 3, 5], and a range like "5-3" adds nothing.
		String[] parts = partsString.split(",");
		try {
			for (String item : parts) {
				if (item.contains("-")) {
					String itemarr[] = item.split("-");
					int lower = Integer.parseInt(itemarr[0]);
					int higher = Integer.parseInt(itemarr[1]);

					for (int value = lower; value <= higher; value++) {
						finalPartsList.add(value);
					}
				}
				else {
					finalPartsList.add(Integer.parseInt(item));
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return finalPartsList;
	}

	public static String GetCommaPartsStringFromPartsString(String partsString) {
		// Single items are copied as text without parsing, so only range ends must be numbers;
		// "1-3,5" gives "1,2,3,5".
		String[] parts = partsString.split(",");
		String newPartString = "";
		try {
			for (String item : parts) {
				if (item.contains("-")) {
					String itemarr[] = item.split("-");
					int lower = Integer.parseInt(itemarr[0]);
					int higher = Integer.parseInt(itemarr[1]);

					for (int value = lower; value <= higher; value++) {
						if (newPartString.trim().equals("")) {
							newPartString = value + "";
						}
						else {
							newPartString = newPartString + "," + value;
						}
					}
				}
				else {
					if (newPartString.trim().equals("")) {
						newPartString = item;
					}
					else {
						newPartString = newPartString + "," + item.toString();
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return newPartString;
	}
}
