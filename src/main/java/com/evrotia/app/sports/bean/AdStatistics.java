/*
 * Keeps per-ad show and click counters for one day and stores them as text on external storage.
 * Each instance stamps itself with the current day number, counted in days since the Unix epoch.
 * add merges entries that share an id. toString writes each item as "day_id_appear_click;", and
 * save appends that text to one fixed file, so repeated saves build up records. load reads the
 * file back as one string, parse turns each record's day into an age in days relative to today,
 * and clear empties the file.
 */
package com.evrotia.app.sports.bean;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class AdStatistics {

	public int date;
	public ArrayList<AdStatisticsItem> items;

	public AdStatistics() {
		// Integer division by 86,400,000 ms gives whole UTC days; e.g. 1,700,000,000,000 ms gives
		// 19675.
		date = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
		items = new ArrayList<AdStatisticsItem>();
	}

	/**
	 * Linear search by id through compareTo. It returns the stored instance, not the argument, or
	 * null when no id matches.
	 */
	public AdStatisticsItem query(AdStatisticsItem statisticItem) {
		AdStatisticsItem result = null;

		for (AdStatisticsItem item : items)
			if (item.compareTo(statisticItem) == 0) {
				result = item;
				break;
			}

		return result;
	}

	/**
	 * For a new id, the caller's own object is stored, so later merges change that object. For a
	 * known id, the counts are added into the stored item.
	 */
	public void add(AdStatisticsItem statisticItem) {
		if (query(statisticItem) == null) {
			items.add(statisticItem);
		} else {
			query(statisticItem).add(statisticItem);
		}
	}

	@Override
	public String toString() {
		String result = "";

		// Every record ends with ";", including the last one; e.g. day 19675 and item 7_3_1 give
		// "19675_7_3_1;".
		for (AdStatisticsItem item : items)
			result += date + "_" + item.toString() + ";";

		return result;
	}

	public void save() {
		String dirPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "GoSports" + File.separator + "temp"
				+ File.separator + "ad";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "AdStatistic.txt");
		try {
			// Append mode: each save adds to the earlier content instead of replacing it.
			FileWriter fw = new FileWriter(file, true);
			try {
				fw.append(this.toString());
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or reading fails. Otherwise it returns every line
	 * trimmed and joined with no separator.
	 */
	public static String load() {
		String result = null;
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "GoSports" + File.separator + "temp"
				+ File.separator + "ad" + File.separator + "AdStatistic.txt";
		File file = new File(path);

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String temp = "";
			StringBuilder sb = new StringBuilder();
			try {
				while (temp != null) {
					temp = reader.readLine();
					if (temp != null)
						sb.append(temp.trim());
				}
			} finally {
				reader.close();
			}
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns "" for null, blank or ";"-free input. Each record needs at least four "_" fields
	 * with a numeric first field; otherwise it throws. Example: today 19675 and input
	 * "19670_7_3_1;" give "5_7_3_1". Fields after the fourth are dropped.
	 */
	public static String parse(String input) {
		String result = "";
		int currentDate = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));

		if (input == null || input.trim().length() <= 0)
			return result;

		if (!input.contains(";"))
			return result;

		String[] statistics = input.split(";");
		for (int i = 0; i < statistics.length; i++) {
			String[] meta = statistics[i].split("_");
			meta[0] = String.valueOf(currentDate
					- Integer.valueOf(meta[0]).intValue());
			statistics[i] = meta[0] + "_" + meta[1] + "_" + meta[2] + "_"
					+ meta[3];
		}

		// Joins the records with ";" between them and none after the last. The trailing empty
		// piece was already dropped by String.split.
		for (int i = 0; i < statistics.length; i++) {
			if (i == statistics.length - 1)
				result += statistics[i];
			else
				result += statistics[i] + ";";
		}

		return result;
	}

	public static void clear() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "GoSports" + File.separator + "temp"
				+ File.separator + "ad" + File.separator + "AdStatistic.txt";
		File file = new File(path);
		try {
			// Opening without append truncates the file to zero length.
			FileWriter fw = new FileWriter(file);
			fw.write("");
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
