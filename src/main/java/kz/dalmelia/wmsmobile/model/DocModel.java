/*
 * Holds a warehouse document header read from a database record, with status text, a customer
 * lookup and access to parameters. readParams must run before allowAddProducts or getVisualAmount,
 * which read the params field. Amounts are stored as integers, divided by the document's fraction
 * coefficient for display, and returned as text with the integer part enlarged.
 */
package kz.dalmelia.wmsmobile.model;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class DocModel {
    private long id;
    private String number;
    private String guid;
    private int type;
    private int status;
    private String comment;
    private String customer;
    private String docDate;
    private String description;
    private long taskId;
    private boolean added;
    private DocParamsModel params;

    public boolean allowAddProducts() {
        return getParams().allowAddLine();
    }

    /**
     * A null or empty record leaves every field at its default: id 0, strings null and added
     * false.
     */
    public DocModel(Record rs) {
        if(rs == null || rs.isEmpty()) {
        } else {
            this.id = rs.getLong("_id");
            this.number = rs.getString("doc_no");
            this.guid = rs.getString("guid");
            this.type = rs.getInt("doc_type");
            this.docDate = rs.getDate("doc_date");
            this.taskId = rs.getLong("task");
            this.description = rs.getString("descr");
            this.status = rs.getInt("status");
            this.comment = rs.getString("comment");
            this.customer = rs.getString("customer");
            this.added = rs.getBoolean("added");
        }
    }

    public long getId() {
        return id;
    }
    public String getGuid() {
        return guid;
    }
    public long getTaskId() {return taskId;}
    public String getNumber() {
        return number;
    }

    public String getDescription() {
        return description;
    }
    public int getDocType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Codes other than 0, 1 and 2 give an empty name.
     */
    public String getStatusName() {
        switch(status) {
            case 0:
                return "новый";
            case 1:
                return "в работе";
            case 2:
                return "завершен";
            default:
                return "";
        }
    }

    public String getDocDate() {
        return docDate;
    }

    /**
     * customer holds a guid that is looked up in the warehouses table; when no row matches, the
     * raw guid is returned instead of a name.
     */
    public String getCustomer() {
        if(customer == null) {
            return "";
        }
        Record ds = DB.getWarehouses().findRecord("guid = ?", new String[]{customer});
        if(ds.isEmpty()) {
            return customer;
        }
        return ds.getString("name");
    }

    public String getComment() {
        if(comment == null) {
            return "";
        }
        return comment;
    }

    public boolean getAdded() {
        return added;
    }
    public DocParamsModel getParams() {
        return params;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * The doc argument goes to DocParamsModel, which reads its type and added flag.
     */
    public void readParams(DocModel doc, String jsonString) {
        params = new DocParamsModel(doc,jsonString);
    }
    public SpannableString getVisualAmount(int amount) {
        // e.g. amount 1500 with coefficient 1000 gives 1.5.
        double d = (double)amount / getParams().getFractCoef();
        return formatAmountVisual(d);
    }

    /**
     * Enlarges the text before the first dot by 1.5 times, or the whole string when there is no
     * dot.
     */
    public static SpannableString formatAmountVisual(String amount) {
        SpannableString spanString = new SpannableString(amount);
        int opos = amount.indexOf('.');
        if(opos == -1) {
            spanString.setSpan(new RelativeSizeSpan(1.5f), 0, amount.length(), 33);
        } else {
            spanString.setSpan(new RelativeSizeSpan(1.5f), 0, opos, 33);
        }
        return spanString;
    }
    public static SpannableString formatAmountVisual(double amount) {
        // Whole values switch to integer form: 1.5 gives "1.500" with only "1" enlarged, while 2.0
        // gives " 2", with a leading space from the format flag, enlarged entirely.
        String s = String.format(Locale.US, "%.3f", amount) ;
        if (amount % 1.0 == 0) {
            s = String.format(Locale.US,"% d", (int)amount) ;
        }
        int opos = s.indexOf('.');
        SpannableString spanString = new SpannableString(s);
        if(opos == -1) {
            spanString.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 33);
        } else {
            spanString.setSpan(new RelativeSizeSpan(1.5f), 0, opos, 33);
        }
        return spanString;
    }

    public boolean hasSumm() {
        return false;
    }
}
