/*
 * Decides which editing features a document allows by combining a JSON settings string with fixed
 * defaults per document type. The constructor URL-decodes and parses the settings and picks out
 * the section named "d_params_" plus the document's type. Each rule method looks for its key in
 * that section or at the top level, and falls back to a switch on the type code only when neither
 * has it. A settings string that fails to parse leaves both objects empty, so every answer then
 * comes from the defaults.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kz.dalmelia.wmsmobile.model.DocModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DocParams {
    DocModel mDoc;
    JSONObject mSchema;
    /**
     * Holds settings for this document type only and is empty when the section is absent; the
     * getters prefer it over mSchema.
     */
    JSONObject mDtShema;
    int mDocType;

    DocParams(DocModel docModel, String shema) {
        mDoc = docModel;
        mDocType = mDoc.getDocType();
        mDtShema = new JSONObject();
        try {
            mSchema = new JSONObject(URLDecoder.decode(shema, "utf-8"));
            if (mSchema.has("d_params_" + mDocType)) {
                mDtShema = mSchema.getJSONObject("d_params_" + mDocType);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            mSchema = new JSONObject();
        }
    }

    boolean hasValue(String valname) {
        return mSchema.has(valname) || mDtShema.has(valname);
    }

    boolean getBoolValue(String valname) {
        boolean result = false;
        try {
            // The type section wins, otherwise the top level is read; a missing or non-boolean
            // value is logged and false is kept.
            if (mDtShema.has(valname)) {
                result = mDtShema.getBoolean(valname);
            } else {
                result = mSchema.getBoolean(valname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    int getIntValue(String valname) {
        // -1 is returned when the value is missing or not an integer.
        int result = -1;
        try {
            if (mDtShema.has(valname)) {
                result = mDtShema.getInt(valname);
            } else {
                result = mSchema.getInt(valname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean allowAddLine() {
        boolean result = false;
        if (hasValue("allow_add_line")) {
            result = getBoolValue("allow_add_line");
        } else {
            // Without a setting, types 0, 2 and 30 allow new lines, and type 1 allows them only
            // when the document's getAdded is true.
            result = (mDocType == 0)
                    || (mDocType == 2)
                    || (mDocType == 30)
                    || ((mDocType == 1) && mDoc.getAdded());
        }

        return result;
    }

    public boolean allowAddSeries() {
        boolean result = false;
        if (hasValue("allow_add_series")) {
            result = getBoolValue("allow_add_series");
        } else {
            result = (mDocType == 1)
                    || (mDocType == 0);
        }

        return result;
    }

    public boolean allowAddSerialLine() {
        // Whatever may add a plain line may also add a serial line. For example, type 1 with
        // getAdded false gets false from allowAddLine but true from the default below.
        boolean result = allowAddLine();
        if (!result) {
            if (hasValue("allow_add_serial_line")) {
                result = getBoolValue("allow_add_serial_line");
            } else {
                result = (mDocType == 0)
                        || (mDocType == 1)
                        || (mDocType == 2)
                        || (mDocType == 30);
            }
        }

        return result;
    }

    public int docMode() {
        int result = ODoc.DM_ADD;
        // Unlike the other methods, the mode ignores the settings and depends only on the type
        // code.
        switch (mDocType) {
            case 0:
            case 2:
            case 30:
                result = ODoc.DM_SELECT;
                break;
            case 11:
            case 21:
            case 22:
                result = ODoc.DM_COMPARE;
                break;
            case 1:
                result = ODoc.DM_ADD;
                break;
            default: result = ODoc.DM_ADD;
        }

        return result;
    }

    public int addrMode() {
        int result = ODoc.ADDR_NOT_USED;

        if (hasValue("use_address")) {
            // The integer is used as is, so the settings must hold one of the ODoc ADDR_ values, 0
            // to 3.
            result = getIntValue("use_address");
        } else {
            switch (mDocType) {
                case 0:
                    result = ODoc.ADDR_ALLOWED;
                    break;
                case 2:
                    result = ODoc.ADDR_READ_ONLY;
                    break;
                case 11:
                    result = ODoc.ADDR_REQUIRED;
                    break;
                case 21:
                    result = ODoc.ADDR_ALLOWED;
                    break;
                case 30:
                    result = ODoc.ADDR_REQUIRED;
                    break;
                default: result = ODoc.ADDR_NOT_USED;
            }
        }

        return result;
    }

    public boolean hasSumm() {
        boolean result = false;
        if (hasValue("has_summ")) {
            result = getBoolValue("has_summ");
        } else {
            switch (mDocType){
                // Only type 1 has a default, which follows getAdded; every other type without
                // has_summ gets false.
                case 1: result = mDoc.getAdded();
            }
        }
        return result;
    }

    public boolean useComment() {
        boolean result = false;
        return result;
    }
}
