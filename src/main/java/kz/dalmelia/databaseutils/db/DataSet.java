/*
 * Wraps one SQLite table behind a cursor built from a subclass-supplied select template, in which
 * the %WHERE, %ANDWHERE and %ORDER placeholders are refilled from the current filter and order on
 * every refresh. Typed getters read the current row by name, using the column indexes held in the
 * field defs from initFields. Downloads arrive as WebResponse packs: pack 0 rebuilds the key-to-id
 * map, the field params and the counter, then each pack's lines are replaced into the table inside
 * one transaction. Upload walks the current cursor and hands pipe-delimited text packs to a
 * PackUploader. Export and import use a similar pipe-delimited file.
 */
package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kz.dalmelia.databaseutils.comm.WebResponse;

public abstract class DataSet implements IMovableData {
	/**
	 * Keyed by the raw load-format entry, including any " as " part; it stays null until a
	 * download with pack 0 runs prepareFieldDefs.
	 */
	HashMap<String, FieldParams> fieldDefs;

	public interface PackUploader {
		public boolean uploadPack(DataSet ds, String pack, boolean isLast, int packNumber);
	}

	protected Cursor cursor;
	protected final Database database;
	private String[] selectionArgs;
	private String selection=""; 
	private String order = "";
	/**
	 * Maps a joined key string (each key-field value followed by '|') to the row _id; prepareIdMap
	 * fills it and loadWebLine reads it.
	 */
	final HashMap<String, Long> idMap = new HashMap<String, Long>();
	/**
	 * Reset only on pack 0 and incremented per loaded line, so it sums the lines of all packs in
	 * one download.
	 */
	private int downloadedCount;
	
	protected abstract String selectSQL();

	protected String getIdColumn() {
		return "_id";
	}

	private FieldDefs fields;

	protected abstract FieldDefs initFields();

	protected abstract String[] createSQL();
	
	public String getTitle() {
		return getTableName();
	}
	
	public String getName() {
		return getTableName();
	}
	
	/**
	 * initFields is called while the superclass is still being constructed, so subclass instance
	 * fields are not yet initialised when it runs.
	 */
	public DataSet(Database openHelper) {
		this.database = openHelper;
		this.fields = initFields();
	}
	

	public DataSet refresh() {
		// The previous cursor is closed before it is replaced, so cursors obtained earlier from
		// getCursor become unusable after any refresh.
		if (cursor != null)
			cursor.close();
		String sql = selectSQL();
		// здесь можно добавить тип фильтра - закодировать
		String where = selection.isEmpty()? "" : " where " + selection;
		String andWhere = selection.isEmpty()? "" : " and " + selection;
		String ord = order.isEmpty()? "" :  " order by " + order;
		// replaceAll treats the replacement as a regex replacement string, so a '$' or backslash
		// in selection or order is interpreted rather than copied.
		sql = sql.replaceAll("\\%ANDWHERE", andWhere);
		sql = sql.replaceAll("\\%WHERE", where);
		sql = sql.replaceAll("\\%ORDER", ord);
		
		cursor = database.rawQuery(sql, selectionArgs);
		return this;
	}
	
	/**
	 * Stores the filter and requeries at once; selectionArgs bind to the '?' marks in selection.
	 */
	public DataSet setFilter(String selection, String... selectionArgs) {
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		return refresh();
	}
	
	public DataSet setOrder(String order) {
		this.order = order;
		return refresh();
	}
	
	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public boolean moveToPosition(int rowNo) {
		return cursor.moveToPosition(rowNo);
	}

	@Override
	public boolean moveToFirst() {
		// Returns false for an empty cursor without moving it.
		return ((cursor.getCount() > 0)) ? cursor.moveToFirst() : false;
	}

	@Override
	public boolean moveToNext() {
		return cursor.moveToNext();
	}
	
	public int update(ContentValues values, String whereClause,
			String... whereArgs) {
		return database.updateCommited(getTableName(), values, whereClause, whereArgs);
	}
	
	public long insert(ContentValues values) {
		return database.insertCommited(getTableName(), null, values);
	}
	
	public long replace(ContentValues values) {
		return database.replaceCommited(getTableName(), null, values);
	}
	
	public int delete(String whereClause, String[] whereArgs) {
		return database
				.deleteCommited(getTableName(), whereClause, whereArgs);
	}

	/**
	 * Counts every row of the table and ignores the current filter, unlike getCount.
	 */
	public int getTableSize() {
		int size = 0;
		Cursor c = database.rawQuery("select count(*) from " + getTableName(),
				null);
		if (c.moveToFirst()) {
			size = c.getInt(0);
		}
		c.close();
		return size;
	}

	@Override
	public int getCount() {
		// Requeries on each call, so the cursor is replaced and its position lost; any failure is
		// reported as a count of 0.
		try {
			refresh();
			return cursor.getCount();
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean hasField(String fieldName) {
		return fields.containsKey(fieldName);
	}
	
	@Override
	public long getLong(String name) {
		// The field defs map the name to a column index of the select, and the value is read from
		// the cursor's current row.
		return cursor.getLong(fields.get(name));
	}

	@Override
	public int getInt(String name) {
		return cursor.getInt(fields.get(name));
	}

	@Override
	public String getDate(String name) {
		return new SimpleDateFormat("dd.MM.yy HH:mm", Locale.US).format(new Date(getLong(name)));
	}
	
	public String getStringUpl(String name) {
		// A name counts as a date only if "date" occurs after its first character: "startdate" is
		// formatted from stored milliseconds, while "date" itself is read as plain text.
		if (name.indexOf("date")>0) {
			return new SimpleDateFormat("yy:MM:dd HH:mm", Locale.US).format(new Date(getLong(name)));
		}
		else {
			return cursor.getString(fields.get(name));
		}
	}
	
	public String getString(String name) {
		// Same date rule as getStringUpl, but in the display pattern dd.MM.yy HH:mm.
		if (name.indexOf("date")>0) {
			return new SimpleDateFormat("dd.MM.yy HH:mm", Locale.US).format(new Date(getLong(name)));
		}
		else {
			return cursor.getString(fields.get(name));
		}
	}
	
	@Override
	public String getString(String name, String defaultVal) {
		// The default is used both for unknown names and for a null column value.
		if (!fields.containsKey(name))
			return defaultVal;
		return getString(name) == null ? defaultVal : getString(name);
	}
	
	@Override
	public Boolean getBoolean(String name, Boolean defValue) {
		if (!fields.containsKey(name))
			return defValue;
		// True only when the stored integer is exactly 1; defValue is returned only for names
		// missing from the field defs.
		return cursor.getInt(fields.get(name)) == 1;
	}

	public double getFloat(String name) {
		return cursor.getFloat(fields.get(name));
	}

	
	FieldDefs getFields() {
		return fields;
	}

	protected abstract String[] updateSQL(int version);

	public Record findRecord(String where, String... args) {
		// Passing an empty order removes %ORDER from the template.
		return findRecord(where, args, "");  
	}
	
	/**
	 * Unlike refresh, order is substituted as given with no " order by " prefix, so the caller
	 * must supply the full clause; the new cursor is not stored in this dataset.
	 */
	Cursor find(String where, String[] args, String order) {
		SQLiteDatabase db = database.getReadableDatabase();
		String sql = selectSQL();
		// здесь можно добавить тип фильтра - закодировать
		String andwhere = where.isEmpty()? "" : " and " + where;
		where = where.isEmpty()? "" : " where " + where;
		sql = sql.replaceAll("\\%ANDWHERE", andwhere);
		sql = sql.replaceAll("\\%WHERE", where);
		sql = sql.replaceAll("\\%ORDER", order);
		
		return db.rawQuery(sql, args);
	}
	

	@Override
	public Record toRecord()
	{
		return new Record(this, cursor);
	}
	
	public Record findRecord(String where, String[] args, String order) {
		return new Record(this, find(where, args, order)); 
	}
	

	
	@Override
	public HashMap<Long, Integer> getPositionsArray()
	{
		int pos = 0;
		HashMap<Long, Integer> positions =  new HashMap<Long, Integer>();
		try {
			if (cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					positions.put(cursor.getLong(0), pos);
					cursor.moveToNext();
					pos++;
				}
			}	
		} catch (NullPointerException e) {};
		return positions;
	}
	
	public Database getDataBase() {
		return database;
	}
	
	private final char LINE_DELIMETER = '\n';
	private final char FIELD_DELIMETER = '|';
	
	/**
	 * "a, b,c" gives {a=0, b=1, c=2}; a repeated name keeps the index of its last occurrence.
	 */
	public static FieldDefs stringToMap(String names)  {
		String[] values = names.split(",");
		HashMap<String, Integer> res = new HashMap<String, Integer>();
		for (int i = 0; i < values.length; i++) {
			String name = values[i].trim();			
			res.put(name, i);
		}
		return new FieldDefs(res);
	}
	
	public static ArrayList<String> stringToArray(String keys) {
		String[] mKeys = keys.split(",");
		ArrayList<String> res = new ArrayList<String>();
		for (int i = 0; i < mKeys.length; i++) {
			res.add(mKeys[i].trim());
		}
		return res;
	}
	

	/**
	 * Builds "SELECT _id,k1,k2 FROM table" and keys each row by its key values, e.g. "5" and "x"
	 * give "5|x|", the same format loadWebLine builds. With no key fields the map stays empty.
	 */
	private void prepareIdMap() {
		idMap.clear();
		String idcolumn = getIdColumn();
		StringBuilder keyFields = new StringBuilder();
		for (String s : getWebLineLoadKeyFields()) {
			keyFields.append(",");
			keyFields.append(s);
		}
		if (!keyFields.toString().isEmpty()) {
			 Cursor cr = database.rawQuery("SELECT " + idcolumn + keyFields + " FROM " + getTableName() , null);
				 if (cr.moveToFirst()) {
					 do {
						 StringBuilder key = new StringBuilder();
						 for (int i = 1; i < cr.getColumnCount(); i++) {
							 // A null column is appended by StringBuilder as the text "null".
							 key.append(cr.getString(i));
							 key.append("|");
						 }
						 idMap.put(key.toString(),cr.getLong(0));
						 
					 } while (cr.moveToNext());
				 }
			 cr.close();
		}
	}
	
/**
 * "_id" is skipped so that the insert assigns a new id instead of colliding with the source row.
 */
public long copyRecord(Record srcrec, String[] fieldsToCopy)	{
		ContentValues values = new ContentValues();
		for (String field : fieldsToCopy) {
			if (field.compareTo("_id") != 0)
				values.put(field, srcrec.getString(field));
		}
		return insert(values);
	}

	/**
	 * Deletes every row whatever the current filter; the cursor is not refreshed here.
	 */
	public void clear() {
		
		database
		.execSQL("DELETE FROM " + getTableName());
	}

	/**
	 * A null or empty where deletes every row; otherwise where is appended to the statement as raw
	 * SQL.
	 */
	public void clear(String where) {
		if ((where == null) || (where.isEmpty())) {
			clear();
			return;
		}
		database
		.execSQL("DELETE FROM " + getTableName() + " WHERE " +  where);
	}
	
	/**
	 * Matches ignore case.
	 */
	private boolean haveValue(String[] values, String val) {
			boolean haveval=false;
			for (String s : values)
				if (val.compareToIgnoreCase(s) == 0)
				{
					haveval = true;
					break;
				}
			return haveval;
	}
	
	/**
	 * Linked entries query their linked table while being built, so lookups reflect that table's
	 * contents when pack 0 arrives.
	 */
	protected void prepareFieldDefs() {
		String[] lst = getWebLineLoadFormat();
		fieldDefs = new HashMap<String, FieldParams>();
		for (String f : lst) {
			fieldDefs.put(f, new FieldParams(f));
		}
	}
	
	
	
	/**
	 * Reads each load-format field from the response under its fieldAKA, maps linked values to
	 * ids, and stores date-shaped values as epoch milliseconds.
	 */
	protected void loadWebLine(WebResponse wr) {
		String[] fields = getWebLineLoadFormat();
		String[] keyFields = getWebLineLoadKeyFields();
		StringBuilder keyVal = new StringBuilder();
		ContentValues values = new ContentValues();
		for (String field : fields) {
			FieldParams f = fieldDefs.get(field);
			String value;
			if (f.linked) {
				value = f.getLinkedValue(wr.getString(f.fieldAKA, ""));
			} else {
				value = wr.getString(f.fieldAKA, "");
			}
			if (hasDate(value, f.fieldName)) {
				Date d = convertToDate(value);
				values.put(f.fieldName, d.getTime());
			} else
				values.put(f.fieldName, value);
			// The key is built in load-format order, while prepareIdMap follows the key-field list
			// order, so the two lists must name key fields in the same order for rows to match.
			if (haveValue(keyFields, f.fieldName)) {
					keyVal.append(value);
					keyVal.append("|");
				}
		}
		// Reusing the existing _id makes replace overwrite the matched row instead of adding a
		// duplicate.
		if (idMap.containsKey(keyVal.toString()))
			values.put("_id", idMap.get(keyVal.toString()));
		database.replace(getTableName(), null, values);
	}
	
	protected boolean hasDate(String value, String fieldName) {
		// The field name must contain "date" after its first character, and the value must be over
		// 17 characters with '-' at index 4; a value of the form yyyy-MM-dd HH:mm:ss (19
		// characters) passes.
		if ((fieldName.indexOf("date") > 0) && (value.length() > 17)
				&& (value.charAt(4) == '-'))
			return true;
		else
			return false;
	}
	
	protected Date convertToDate(String value) {
			// Tries the space-separated form first, then the ISO 'T' form; parse with a
			// ParsePosition returns null on failure instead of throwing.
			Date d = stringToDate(value, "yyyy-MM-dd HH:mm:ss");
			if (d == null)
				d = stringToDate(value, "yyyy-MM-dd'T'HH:mm:ss");
			return d;
	}
	
	private Date stringToDate (String str, String format) {
		if (str == null) 
			return null;
	    ParsePosition pos = new ParsePosition(0);
	    // Uses the default locale and time zone.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
	    return dateFormat.parse(str, pos);
	}
	
	protected abstract String[] getWebLineLoadFormat();
	
	protected abstract String[] getWebLineUploadFormat();
	
	protected abstract String getTableName();
	
	protected abstract String[] getWebLineLoadKeyFields();
	
	public String getWebTableParam() {
		return getTableName();
	}
	

	/**
	 * Parses one upload-format entry: "t.code as tcode" gives name "t.code", alias "tcode" and a
	 * link to field code of table t; an entry without " as " uses the same text for name and
	 * alias.
	 */
	class FieldDef {
		final String defaultValue = "";
		boolean isEmpty;
		int index; // индекс колонки в запросе
		boolean linked; // поле из связанной таблицы
		String alias; // поле из запроса, если есть " as "								
		String name; // выражение из запроса (до " as ")
		String linkedTable; // таблица, из которой брать поле для замены
							// свойства id
		String linkedField; // поле, на которое надо произвести замену

		FieldDef(String fd, int index) {
			if (fd.isEmpty()) {
				isEmpty = true;
				return;
			}

			String[] def = fd.split(" as ");
			this.index = index;

			if (def.length > 1) { // параметр состоит из имени и алиаса
				alias = def[1];
				name = def[0];
				String[] link = def[0].split("\\."); // проверить связанное поле
														// если оно в виде
														// таблица.поле
				if (link.length > 1) {
					linked = true;
					linkedTable = link[0]; // из связанной таблицы (указанной
											// до точки)
					linkedField = link[1]; // поле из связанной таблицы (после
											// точки)
				}
			} else { // одноимённые поля
				linked = false;
				alias = fd;
				name = fd;
			}
		}

		/**
		 * Runs a query on every call and returns "" when no row matches.
		 */
		String getLinkedValue(String val) {
			Log.d("DWNLD", val);
			Cursor c = database.rawQuery("select "
					+ "_id" + " from "
					+ linkedTable + " where " + linkedField + " = ?",
					new String[] { val });

			String result = "";
			if (c.moveToFirst())
				result = c.getString(0);
			c.close();
			return result;
		}
	}
		
	/**
	 * Parses one load-format entry: "src as dst" reads src from the response and stores it as dst,
	 * while a linked "t.code as dst" reads dst from the response and stores the _id whose t.code
	 * equals it.
	 */
	class FieldParams
	{
		final String defaultValue = "";
		boolean isEmpty;
		boolean linked;
		String fieldAKA; 
		String fieldName; // имя поля (после " as ")
		String linkedTable; // таблица, из которой брать поле для замены
							// свойства id
		String linkedField; // поле, на которое надо произвести замену
		HashMap<String,String> hashValues;
		
		FieldParams(String fd)
		{
			if (fd.isEmpty()) {
				isEmpty = true;
				return;
			}

			String[] def = fd.split(" as ");

			if (def.length > 1) { // параметр состоит из имени и алиаса
				fieldName = def[1];
				String[] link = def[0].split("\\."); // установить, нужно ли 
														// связывание полей
														// если оно в виде
														// таблица.поле
				if (link.length > 1) {
					linked = true;
					linkedTable = link[0]; // из связанной таблицы (указанной
											// до точки)
					linkedField = link[1]; // поле из связанной таблицы (после
											// точки)
					fieldAKA = fieldName;
					fillHashValues();
					
				}
				else {
					fieldAKA = def[0];					
				}
			} else { // одноимённые поля
				linked = false;
				fieldName = fd;
				fieldAKA = fd;
			}
			
		}
		
		/**
		 * Caches linkedField value to _id for the whole linked table; if a value repeats, the last
		 * row read wins.
		 */
		private void fillHashValues()	{
			hashValues = new HashMap<String, String>();
			String sql = "select "
			+ "_id" + " , " + linkedField + " from "
			+ linkedTable;
			Cursor c = database.rawQuery(sql, null);
			if (c.moveToFirst())	{
				do {
					hashValues.put(c.getString(1), c.getString(0)) ;
				} while	(c.moveToNext());
			} 
			c.close();
		}
		
		String getLinkedValue(String val) {
			// Returns null for a value missing from the cached linked table.
			if (hashValues.containsKey(val))
				return hashValues.get(val);
			else
				return null;
		}
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public void loadWebData(WebResponse wr, boolean clear) {
		// Pack 0 starts a new download: it resets the state and, if asked, clears the table before
		// the first transaction.
		if (wr.getPack() == 0 ) {
			prepareIdMap();
			prepareFieldDefs();
			downloadedCount = 0;
		}
		if ( wr.getPack() == 0)			
			if (clear)
				clear();
		database.startTransaction();
		try {
			// Commit is reached only if every line loads; endTransaction in finally closes the
			// transaction either way, so a failing line leaves the pack uncommitted.
			if (wr.moveToFirst())
			do {
				loadWebLine(wr);
				downloadedCount++;
			} while (wr.moveToNext());
			database.commitTransaction();
		} finally {
			database.endTransaction();
		}
		
		// Requeries after each pack so the cursor shows the new rows.
		refresh();
	}
	
	protected FieldDef[] getFieldDefs(String[] fields) {
		FieldDef[] mFields = new FieldDef[fields.length];
		for (int i = 0; i < fields.length; i++) {
			mFields[i] = new FieldDef(fields[i], i);
		}
		return mFields;
	}

	/**
	 * Returns false as soon as the uploader rejects a pack, and true otherwise, including for an
	 * empty cursor, where nothing is sent.
	 */
	public boolean startUploadData(PackUploader uploader, int rowsInPack) {
		if (cursor.isClosed())
			refresh();
		int pack = 0;
		StringBuilder s =  new StringBuilder();
		int currentLine = 0;
		StringBuilder fieldsString = new StringBuilder();
		// Values are read by each entry's name (the expression before " as "), while the header
		// line lists the aliases.
		FieldDef[] fields = getFieldDefs(getWebLineUploadFormat());
		
		for (FieldDef field : fields) {
			fieldsString.append(field.alias);
			fieldsString.append(FIELD_DELIMETER);
		}
		fieldsString.append(LINE_DELIMETER);
		
		// Zero means no limit, so all rows go in one pack.
		if (rowsInPack == 0) rowsInPack = 99999999;
		// пакет такого формата:
		// 1 строка - заголовок: TABLE|таблица|номер пакета|количество пакетов|фильтр
		// 2 строка - имена полей
		// 3 и следующие строки - набор данных
		String packetSettings = "TABLE|" + getTableName() + "|%NUMBER%|%COUNT%|" + getUploadFilter() + "|" + LINE_DELIMETER; 
		int rowCount = cursor.getCount();
		// Ceiling division: 250 rows at 100 per pack give 2 + 1 = 3 packs, numbered 0 to 2.
		int packAmount = rowCount / rowsInPack;
		if ((rowCount % rowsInPack) > 0) packAmount++;
				
		if (moveToFirst())
			
		do {
			if (currentLine == 0) {
				// Every pack begins with its own header line and field-name line.
				s.append(packetSettings.replace("%NUMBER%", String.valueOf(pack)).replace("%COUNT%", String.valueOf(packAmount)));
				s.append(fieldsString.toString());
			} 
			for (FieldDef field : fields) {
				// TODO придумать, как выводить даты в отпимальном формате
				s.append(getStringUpl(field.name));
				s.append(FIELD_DELIMETER);
			}
			s.append(LINE_DELIMETER);// строка загружена
			currentLine++;
			// A full pack is flagged as last only when it is number packAmount - 1, e.g. pack 2 of
			// 3 when 300 rows split evenly by 100.
			if ((currentLine) == rowsInPack) {
				// отсылка пакета таблиц
				if (!uploader.uploadPack(this, s.toString(), (pack == packAmount - 1), pack))
					return false;
				s = new StringBuilder();
				pack++;
				currentLine = 0;
			}
		} while (moveToNext());

		// Sends the partial final pack, which is always flagged as last.
		if (currentLine > 0)
			if (!uploader.uploadPack(this, s.toString(), true, pack))
				return false;
		return true;
	}
	
	// экспорт в файл
	public boolean exportData(Context context, File name) {
		try {
			// The file is opened for appending, so repeated exports pile up in the same file.
			FileOutputStream out = new FileOutputStream(name, true);
			
			OutputStreamWriter writer = new OutputStreamWriter(out);
			
			Cursor c = database.rawQuery("select * from " + getTableName(), null);
			
			// The column-name line is written only when the table has rows.
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					writer.write(c.getColumnName(i));
					writer.write(FIELD_DELIMETER);
				}
				writer.write(LINE_DELIMETER);
				do {
					for (int i = 0; i < c.getColumnCount(); i++) {
						// Null columns are written as the text "null", which importData turns back
						// into null.
						if (c.getString(i) == null)
							writer.write("null");
						else
							writer.write(c.getString(i));
						writer.write(FIELD_DELIMETER);
					}
					writer.write(LINE_DELIMETER);
				} while (c.moveToNext());
			}
			writer.close();
			c.close();
			// Asks the media scanner to index the written file; the callback only logs the result.
			MediaScannerConnection.scanFile(context,
	                new String[] {name.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
	            @Override
	            public void onScanCompleted(String path, Uri uri) {
	                Log.i("ExternalStorage", "Scanned " + path + ":");
	                Log.i("ExternalStorage", "-> uri=" + uri);
	            }
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	
		return true;
	}

	// импорт из файла
	
	public boolean importData(File name) {
		try {
			// The table is emptied before the file is opened, so a missing file still leaves the
			// table empty.
			clear();
			
			BufferedReader reader = new BufferedReader(new FileReader(name));
			String s;
			String[] columns = new String[0];
			int lineCounter = 0;
			s = reader.readLine();
			while (s != null) {
				// The first line gives the column names, quoted for use as identifiers.
				if (lineCounter == 0) {
					String[] fields = s.split("\\" + FIELD_DELIMETER);
					columns = new String[fields.length];
					for (int i = 0; i < fields.length; i++) {
						columns[i] = quoteIdentifier(fields[i]);
					}
				}
				else {
					ContentValues row = new ContentValues();
					// проверить вторую и дальнейшую строку
					s = s.replaceAll( "\\" + FIELD_DELIMETER + "\\" + FIELD_DELIMETER, "" + FIELD_DELIMETER + "null" + FIELD_DELIMETER);
					
					// split drops trailing empty strings, so the '|' ending each exported line
					// adds no extra value; values beyond the column count are ignored.
					String[] values = s.split("\\" + FIELD_DELIMETER);
					for (int i = 0; i < values.length && i < columns.length; i++) {
						if (values[i].equals("null")) {
							row.putNull(columns[i]);
						}
						else {
							row.put(columns[i], values[i]);
						}
					}
					insert(row);
				}
				lineCounter ++;
				s = reader.readLine();
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static String quoteIdentifier(String identifier) {
		// Doubles embedded quotes, so a"b becomes "a""b".
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void afterUploadData(){};

	/**
	 * Fills the fifth field of each upload pack header; empty by default.
	 */
	protected String getUploadFilter() {
		return "";
	}


}
