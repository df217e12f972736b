/*
 * Reads per-document settings from a URL-encoded JSON string and answers what a document allows.
 * Each key is looked up first in the section named d_params_ plus the document type, then at top
 * level. When a key is absent, the answer falls back to a default chosen by document type. A
 * decode or parse failure leaves an empty schema, so every answer comes from the defaults.
 */
package kz.dalmelia.wmsmobile.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.db.DeviceParams;
import kz.dalmelia.wmsmobile.dbrecords.ODoc;

import org.json.JSONException;
import org.json.JSONObject;

public class DocParamsModel {

    /**
     * mSchema holds the top-level settings and is never null after construction; mDtShema holds
     * the section for this document type and is empty when that section is absent.
     */
    JSONObject mSchema;
    JSONObject mDtShema;
    int mDocType;
    boolean isNewDoc;
    DocModel mDoc;

    DocParamsModel(DocModel doc, String jsonString) {
        mDoc = doc;
        mDocType = doc.getDocType();
        isNewDoc = doc.getAdded();
        mDtShema = new JSONObject();
        if(jsonString != null) {
            try {
                // Decoding turns + into a space as well as resolving % escapes.
                mSchema = new JSONObject(URLDecoder.decode(jsonString, "utf-8"));
                if (mSchema.has("d_params_" + mDocType)) {
                    mDtShema = mSchema.getJSONObject("d_params_" + mDocType);
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                mSchema = new JSONObject();
            }
        } else {
            mSchema = new JSONObject();
        }
    }

    /**
     * True if the key is at either level; callers check this before using the getters.
     */
    boolean hasValue(String typeName) {
        return mSchema.has(typeName) || mDtShema.has(typeName);
    }

    /**
     * A type-level value wins over a top-level one; a value JSON cannot read as a boolean yields
     * false.
     */
    boolean getBoolValue(String valueName) {
        try {
            if (mDtShema.has(valueName)) {
                return mDtShema.getBoolean(valueName);
            }
            return mSchema.getBoolean(valueName);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same precedence as getBoolValue; a value that cannot be read as an int yields -1.
     */
    int getIntValue(String valueName) {
        try {
            if(mDtShema.has(valueName)) {
                return mDtShema.getInt(valueName);
            }
            return mSchema.getInt(valueName);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean allowAddLine() {
        // Разрешает добавление произвольных товаров в  документ
        if(hasValue("add_line")) {
            return getBoolValue("add_line");
        }
        // By default only type 0 allows adding lines.
        return mDocType == 0;
    }

    public boolean allowAddSeries() {
        // разрешает добавлять уникальные серии
        if(hasValue("allow_add_series")) {
            return getBoolValue("allow_add_series");
        }
        return mDocType == 1 || mDocType == 0;
    }

    public boolean allowAddSerialLine() {
        // Разрешает добавление произвольных серий в документ
        if(allowAddLine()) {
            return true;
        }
        if(hasValue("add_serial_line")) {
            return getBoolValue("add_serial_line");
        }
        return mDocType == 0 || mDocType == 1 || mDocType == 2 || mDocType == 30;
    }
    public boolean useComment() {
        return false;
    }

    /**
     * For types 1 and 2, a document with the added flag is in add mode and any other is in select
     * mode.
     */
    public int docMode() {
      switch (mDocType){
          case 0: // Приход
              return ODoc.DM_ADD;
          case 1: //Внутреннее перемещение
          case 2: //Расход
              if(isNewDoc) {
                  return ODoc.DM_ADD;
              } else {
                  return ODoc.DM_SELECT;
              }
          case 30: //Инвентаризация
              return ODoc.DM_ADD;
          case 11: //Целевое хранение
          case 21: //Отбор заказов
          case 22:
              return ODoc.DM_COMPARE;
          default:
              return ODoc.DM_ADD;
      }
    }

    /**
     * Unless the license value is 2, the result is 0 for every type even when use_address is set;
     * otherwise a configured use_address is returned as is, flag bits included.
     */
    public int addrMode() {
      // 0 - без адресов, 1 - адреса с автоподбором, 2 - адреса с ручным вводом, 3 - зоны, 4 - с автоподбором из блока, шаг 8 - получено с сервера, 16 - не надо автоматом
        // 32 - не распределять, если указан адрес, распределять все, если не указан или указан неверно, очищать текущее место и распределять с ним

        // Если лицензия без адресов, то ничего не можем указать
      if(DB.getLicense() != 2) {
          return 0;
      }

      if(hasValue("use_address")) {
          return getIntValue("use_address");
      }
      switch(mDocType) {
          case 0: // Приходная накладная
              return 2;
          case 1: // Перемещение
              return 0;
          case 2: // Расходная накладная
              return 1;
          case 11: // Целевое хранение
          case 30: // Инвентаризация
              return 3;
          case 21: // Выдача заказов
              return 2;
          default:
              return 0;
      }
    }
    public boolean hasSumm() {

        if(hasValue("has_summ")) {
            return getBoolValue("has_summ");
        }
        // By default a sum is kept only for type 1 documents with the added flag.
        return mDocType == 1 && mDoc.getAdded();
    }
    /**
     * A configured fract_coef wins; otherwise the device-wide coefficient applies.
     */
    public int getFractCoef() {
        if(hasValue("fract_coef")) {
            return getIntValue("fract_coef");
        }
        DB.getDeviceParams();
        return DeviceParams.getFractCoef();
    }
}
