package com.torlanix.data.model.apiresponse;

/** The shop server's plain answer: a return code, a message, a data string and the auth cookie value. */
public class ReturnCode {
    public String ReturnCode;
    public String Message;
    public String Data;
    public String uAUTH;

    /** The codes callers tell apart; {@link #from} gives the same objects back. */
    public static final ReturnCode Success = code("API0001");
    /**
     * from gives back these same objects, so callers may compare them with ==.
     */
    public static final ReturnCode EXECEPTION_FAIL = code("API0002");

    /** The codes in the order callers switch on: {@link #ordinal} 1 is success, 2 a failure with a message. */
    private static final ReturnCode[] VALUES = {code("API0000"), Success, EXECEPTION_FAIL};

    public static ReturnCode[] values() {
        // A copy, so callers can't change the shared table.
        return VALUES.clone();
    }

    /** This code's place in {@link #values}, or -1 for one not there. */
    public int ordinal() {
        for (int i = 0; i < VALUES.length; i++) {
            // Compares identity, not the code string: a ReturnCode built elsewhere with "API0001"
            // gives -1.
            if (VALUES[i] == this) {
                return i;
            }
        }
        return -1;
    }

    private static ReturnCode code(String code) {
        ReturnCode returnCode = new ReturnCode();
        returnCode.ReturnCode = code;
        return returnCode;
    }

    /** The code named {@code code}, or null for one no caller tells apart. */
    public static ReturnCode from(String code) {
        for (ReturnCode known : new ReturnCode[]{Success, EXECEPTION_FAIL}) {
            // A null code matches nothing and gives null.
            if (known.ReturnCode.equals(code)) {
                return known;
            }
        }
        return null;
    }
}
