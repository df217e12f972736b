package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A table kept in step with the server: the server's objects come in through addObject and
 * processCommand, found by getObjectName, and local changes go out through the database's queue.
 */
public abstract class SyncByTaskDataSet extends DataSet {

	public SyncByTaskDataSet(Database database) {
		super(database);
	}

	protected abstract JSONObject getObjectData(long id, ContentValues values);

	public abstract String addObject(JSONObject data) throws JSONException;

	protected abstract String processCommand(String command, JSONObject data);

	protected abstract String getObjectName();

	/**
	 * True when a local insert is to be queued as an add of the new row.
	 */
	protected boolean registerInsert() {
		return false;
	}

	@Override
	public long insert(ContentValues values) {
		long id = insertWoSync(values);
		if (registerInsert())
			((SyncByTaskDatabase) database).addSyncChange(getObjectName(), SyncByTaskDatabase.SyncCommands.ADD, getObjectData(id, values));
		return id;
	}

	public long insertWoSync(ContentValues values) {
		return super.insert(values);
	}

	/**
	 * The local _id of the row with this guid, -1 when there is none.
	 */
	public long getIdByGuid(String guid) {
		long id = -1;
		Cursor c = database.rawQuery("select _id from " + getTableName() + " where guid = ?", new String[]{guid});
		if (c.moveToFirst())
			id = c.getLong(0);
		c.close();
		return id;
	}

	/**
	 * The guid of the row with this _id, "" when there is none.
	 */
	public String getGuidById(long id) {
		String guid = "";
		Cursor c = database.rawQuery("select guid from " + getTableName() + " where _id = ?", new String[]{String.valueOf(id)});
		if (c.moveToFirst())
			guid = c.getString(0);
		c.close();
		return guid;
	}

	/**
	 * Copies the comma separated fields that the source has; a date text becomes its time in
	 * milliseconds, as loadWebLine keeps it.
	 */
	protected void fillContentValues(ContentValues values, JSONObject source, String fields) throws JSONException {
		for (String field : stringToArray(fields)) {
			if (!source.has(field))
				continue;
			Object value = source.get(field);
			if (value == JSONObject.NULL)
				values.putNull(field);
			else if (value instanceof Boolean)
				values.put(field, (Boolean) value);
			else if (value instanceof Number)
				values.put(field, value.toString());
			else if (hasDate(value.toString(), field) && convertToDate(value.toString()) != null)
				values.put(field, convertToDate(value.toString()).getTime());
			else
				values.put(field, value.toString());
		}
	}

	protected void fillContentValues(ContentValues values, DataSet source, String fields) {
		for (String field : stringToArray(fields)) {
			if (!source.hasField(field))
				continue;
			Cursor c = source.getCursor();
			int index = source.getFields().get(field);
			switch (c.getType(index)) {
				case Cursor.FIELD_TYPE_NULL: values.putNull(field); break;
				case Cursor.FIELD_TYPE_INTEGER: values.put(field, c.getLong(index)); break;
				case Cursor.FIELD_TYPE_FLOAT: values.put(field, c.getDouble(index)); break;
				default: values.put(field, c.getString(index));
			}
		}
	}

	protected void fillContentValues(ContentValues values, Record source, String fields) {
		for (String field : stringToArray(fields)) {
			if (source.hasField(field))
				values.put(field, source.getString(field));
		}
	}

	/**
	 * Puts the comma separated fields of the source's current row that it has, as they are stored.
	 */
	protected void fillJSONObject(JSONObject object, DataSet source, String fields) throws JSONException {
		ContentValues values = new ContentValues();
		fillContentValues(values, source, fields);
		for (String field : values.keySet())
			object.put(field, values.get(field) == null ? JSONObject.NULL : values.get(field));
	}

	@Override
	protected String[] getWebLineLoadFormat() {
		return new String[0];
	}

	@Override
	protected String[] getWebLineUploadFormat() {
		return new String[0];
	}

	@Override
	protected String[] getWebLineLoadKeyFields() {
		return new String[0];
	}
}
