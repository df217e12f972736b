package kz.dalmelia.databaseutils.comm;

import java.util.HashMap;

/**
 * One loaded pack in the format DataSet.startUploadData writes: a header line
 * "TABLE|table|pack|packs|filter|", a line of field names, then one line of values a row, each
 * field ended by '|'.
 */
public class WebResponse {
	private final String[] lines;
	private final int pack;
	private final HashMap<String, Integer> fields = new HashMap<String, Integer>();
	private String[] values;
	private int current;

	public WebResponse(String data) {
		lines = data.split("\n");
		pack = Integer.parseInt(lines[0].split("\\|")[2]);
		String[] names = lines.length > 1 ? lines[1].split("\\|") : new String[0];
		for (int i = 0; i < names.length; i++)
			fields.put(names[i], i);
	}

	public int getPack() {
		return pack;
	}

	public boolean moveToFirst() {
		current = 1;
		return moveToNext();
	}

	public boolean moveToNext() {
		if (current + 1 >= lines.length)
			return false;
		current++;
		values = lines[current].split("\\|", -1);
		return true;
	}

	public String getString(String field, String defaultValue) {
		Integer index = fields.get(field);
		if (index == null || index >= values.length)
			return defaultValue;
		return values[index];
	}
}
