package com.torlanix.data.model.apiresponse;

/** The shop server's plain answer: a return code, a message, a data string and the auth cookie value. */
public class ReturnCode {
    public String ReturnCode;
    public String Message;
    public String Data;
    public String uAUTH;
}
