/*
 * Holds one user row read from a Record; role and enabled default to 1 and true when the columns
 * are absent.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;

/**
 * Class record data.users
 */
public class UserModel {
    private long id;
    private String name;
    private String login;
    private String password;
    private String guid;
    private int role;
    private boolean enabled;

    public UserModel(Record rec) {
        id = rec.getLong("_id");
        name = rec.getString("name");
        login = rec.getString("login");
        password = rec.getString("pass");
        guid = rec.getString("guid");
        role = rec.getInt("role", 1);
        enabled = rec.getBoolean("enabled", true);
    }

    public String getLogin() {
        return login;
    }

    /**
     * Exact, case-sensitive match through String.compareTo; password must be non-null, and a null
     * pass throws NullPointerException.
     */
    public boolean comparePass(String pass) {
        return (password.compareTo(pass) == 0);
    }

    public long getId() {
        return id;
    }
}
