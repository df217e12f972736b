package kz.dalmelia.databaseutils.db;

/**
 * Read-only query data set: no table of its own to create or upgrade, nothing loaded from the web.
 */
public abstract class SQLDataSet extends DataSet {

	public SQLDataSet(Database database) {
		super(database);
	}

	@Override
	protected String[] createSQL() {
		return null;
	}

	@Override
	protected String[] updateSQL(int version) {
		return null;
	}

	@Override
	protected String[] getWebLineLoadFormat() {
		return new String[0];
	}

	@Override
	protected String[] getWebLineLoadKeyFields() {
		return new String[0];
	}
}
