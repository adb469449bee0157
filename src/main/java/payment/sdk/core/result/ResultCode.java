/*
 * Enumerates numeric status codes with message templates used by the certificate fetch results;
 * two of the templates take one %s argument.
 */
package payment.sdk.core.result;

public enum ResultCode {
    SUCCESS(0,"Success"),
    CERTIFICATE_POST_SERVER_FAILED(1001, "Certificate server connection exception (http status code: {%s})"),
    CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION(1002, "Certificate local connection exception (exception message: {%s})"),
    CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT(1003, "Certificate data error"),

    UNKNOWN_ERROR(915,"Unknown error")
    ;

    public String message;
    public Integer status;

    ResultCode(Integer status, String message){
        this.status = status;
        this.message = message;
    }

    public String getMsg(){
        return this.message;
    }

    /**
     * Fills the %s slot; for example, CERTIFICATE_POST_SERVER_FAILED with "503" gives "Certificate
     * server connection exception (http status code: {503})". Templates without %s come back
     * unchanged.
     */
    public String getMsg(String formatText){
        return String.format(this.message, formatText);
    }

    public Integer getStatus(){
        return this.status;
    }


}
