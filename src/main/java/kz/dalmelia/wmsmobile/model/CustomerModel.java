/*
 * Read-only holder of a customer's id and name, with no setters.
 */
package kz.dalmelia.wmsmobile.model;

public class CustomerModel {
    private  long id;
    private  String name;

    public String getName() {
        return name;
    }
    public long getId() {
        return id;
    }
}
