package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A database synced with the server: local changes wait in the "sync_tasks" queue until the server
 * acknowledges them, and the server's objects and commands go to the table of that object name.
 */
public abstract class SyncByTaskDatabase extends Database implements Database.IDatabaseSyncronizable {

	public enum SyncCommands {
		ADD
	}

	private static final String SYNC_TASKS = "sync_tasks";
	private final SyncTasks syncTasks;
	private long lastSentId = 0;

	public SyncByTaskDatabase(Context context, String dbName, int version) {
		super(context, dbName, version);
		syncTasks = new SyncTasks(this);
		addDataSet(SYNC_TASKS, syncTasks);
	}

	public void addSyncCommand(String object, String command, JSONObject data) {
		ContentValues cv = new ContentValues();
		cv.put("object", object);
		cv.put("command", command);
		cv.put("data", String.valueOf(data));
		syncTasks.insert(cv);
	}

	public void addSyncChange(String object, SyncCommands command, JSONObject data) {
		addSyncCommand(object, command.name().toLowerCase(), data);
	}

	public void clearSync() {
		syncTasks.clear();
	}

	/**
	 * The queued changes, oldest first, each as {cmd, object, data}.
	 */
	public JSONArray getSyncChanges() throws JSONException {
		JSONArray changes = new JSONArray();
		Cursor c = rawQuery("select _id, object, command, data from " + SYNC_TASKS + " order by _id", null);
		if (c.moveToFirst()) {
			do {
				changes.put(new JSONObject()
						.put("cmd", c.getString(2))
						.put("object", c.getString(1))
						.put("data", new JSONTokener(c.getString(3)).nextValue()));
				lastSentId = c.getLong(0);
			} while (c.moveToNext());
		}
		c.close();
		return changes;
	}

	/**
	 * Drops the changes that getSyncChanges handed out and keeps the server's sync_no.
	 */
	public void setSuccessSync(long sync_no) {
		startTransaction();
		try {
			syncTasks.delete("_id <= ?", new String[]{String.valueOf(lastSentId)});
			writeDeviceData(DeviceData.SYNC_NO, String.valueOf(sync_no));
			commitTransaction();
		} finally {
			endTransaction();
		}
	}

	private SyncByTaskDataSet findDataSet(String object) {
		for (DataSet dataSet : dataSets.values()) {
			if (dataSet instanceof SyncByTaskDataSet && ((SyncByTaskDataSet) dataSet).getObjectName().equals(object))
				return (SyncByTaskDataSet) dataSet;
		}
		return null;
	}

	/**
	 * Adds the object of a get_object reply ({result, errors, data}); "" on success, else the
	 * error text.
	 */
	public String processAdd(String object, JSONObject reply) {
		SyncByTaskDataSet dataSet = findDataSet(object);
		if (dataSet == null)
			return "unknown object " + object;
		try {
			if (reply.getString("result").compareTo("ok") != 0)
				return reply.getString("errors");
			String result = dataSet.addObject(reply.getJSONObject("data"));
			return result == null ? "unknown command" : result;
		} catch (JSONException e) {
			return e.getMessage();
		}
	}

	public String processCommand(String command, String object, JSONObject params) {
		SyncByTaskDataSet dataSet = findDataSet(object);
		if (dataSet == null)
			return "unknown object " + object;
		String result = dataSet.processCommand(command, params);
		return result == null ? "unknown command" : result;
	}

	static class SyncTasks extends DataSet {

		SyncTasks(Database database) {
			super(database);
		}

		@Override
		protected String selectSQL() {
			return "SELECT _id, object, command, data FROM " + getTableName() + " %WHERE %ORDER";
		}

		@Override
		protected FieldDefs initFields() {
			return stringToMap("_id, object, command, data");
		}

		@Override
		protected String[] createSQL() {
			return new String[]{"CREATE TABLE IF NOT EXISTS " + getTableName() +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, object TEXT, command TEXT, data TEXT)"};
		}

		/**
		 * Every upgrade makes the queue if it is missing.
		 */
		@Override
		protected String[] updateSQL(int version) {
			return createSQL();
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
		protected String getTableName() {
			return SYNC_TASKS;
		}

		@Override
		protected String[] getWebLineLoadKeyFields() {
			return new String[0];
		}
	}
}
