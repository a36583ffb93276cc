/*
 * Base class for responses whose JSON carries status, ret and data. It mirrors JsonResponse but
 * works through parseText and responseFlags. The status is mapped to error flags through
 * getErrorCodes, parseData runs only when the flags are zero, and the flags are then ORed into the
 * inherited responseFlags. Raw byte bodies are ignored.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatusResponse extends BaseResponse {
    
    public static final short getCodeBits(final short bitsCode) {
        return (short) (bitsCode & 0xfff);
    }
    
    public static final short getFlagBits(final short bitsCode) {
        return (short) (bitsCode & 0x7000);
    }
    
    public StatusResponse(final TaskCallback t, short excludedErrFlags) {
        super(t, excludedErrFlags);
        
        // Rejects any value above 4095, the largest that fits in the 12 code bits.
        if (excludedErrFlags > (short) 0xFFF) {
            throw new IllegalArgumentException(
                    "The code cannot be greater than 4095");
        }
    }
    
    public int status;
    
    public String ret;

    public short errorFlags = 0x0;
    
    @Override
    protected final void parseBytes(byte[] rawData) {
        // no use
    }
    
    @Override
    protected final void parseText(String textResult) throws JSONException {
        if (TextUtils.isEmpty(textResult)) {
            // Empty or unparsable text ends with 16384, and parseData is not called.
            this.errorFlags = 16384;
        }
        
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(textResult);
        } catch (JSONException e) {
            jsonObj = null;
            this.errorFlags = 16384;
        }
        
        Map<String, String> keyMap = getKeyMap();
        
        if (jsonObj != null) {
            // A missing status reads as 0, which the default table treats as success.
            status = jsonObj.optInt(keyMap.get("status"));
            ret = jsonObj.optString(keyMap.get("ret"));
            
            SparseIntArray errorCodes = getErrorCodes();
            // For example, status 200 maps to 0 and data is parsed, 105 maps to 8192, and 7 is
            // absent from the table and so becomes 4096.
            this.errorFlags = (short) errorCodes.get(status,
                    4096);
            if (this.errorFlags == 0x0) {
                parseData(jsonObj.optString(keyMap.get("data")));
            }
        } else {
            this.errorFlags = 16384;
        }
        
        this.responseFlags |= this.errorFlags;
    }
    
    protected abstract void parseData(String json) throws JSONException;
    
    /**
     * Override the method if the server data has different field name.
     */
    protected Map<String, String> getKeyMap() {
        Map<String, String> keyMap = new ArrayMap<String, String>();
        keyMap.put("ret", "ret");
        keyMap.put("status", "status");
        keyMap.put("data", "data");
        return keyMap;
    }
    
    /**
     * Lower order 12bits represents the code;
     * 
     * Higher order bits represent the flags;
     * 
     * Codes missing here are treated as 4096.
     */
    protected SparseIntArray getErrorCodes() {
        SparseIntArray errorCodes = new SparseIntArray();
        // 0, 100, 200, 2100, 2200, 2300, 3500 and 11999999 mean success. 104, 105 and 999 carry
        // the 8192 flag.
        errorCodes.put(0, 0);
        errorCodes.put(100, 0);
        errorCodes.put(200, 0);
        errorCodes.put(2100, 0);
        errorCodes.put(2200, 0);
        errorCodes.put(2300, 0);
        errorCodes.put(3500, 0);
        errorCodes.put(11999999, 0);
        errorCodes.put(104, 8192);
        errorCodes.put(105, 8192);
        errorCodes.put(999, 8192);
        return errorCodes;
    }
    
}
