package kz.dalmelia.databaseutils.db;

import java.util.HashMap;

/**
 * Field name to column index map of a data set's select, as DataSet.stringToMap builds it.
 */
public class FieldDefs extends HashMap<String, Integer> {

	public FieldDefs(HashMap<String, Integer> fields) {
		super(fields);
	}

	/**
	 * The field name of a column: "p._id" gives "_id", a plain name stays as it is.
	 */
	public String getName(String column) {
		return column.substring(column.lastIndexOf('.') + 1);
	}
}
