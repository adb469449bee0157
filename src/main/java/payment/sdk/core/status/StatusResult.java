/*
 * Pairs an integer status with a message; fromResultCode copies both values from a ResultCode
 * constant.
 */
package payment.sdk.core.status;

import payment.sdk.core.result.ResultCode;

public class StatusResult {
    public StatusResult(Integer status, String message){
        this.status = status;
        this.message = message;
    }

    public Integer status;
    public String message;

    public static StatusResult fromResultCode(ResultCode resultCode) {
        return new StatusResult(resultCode.getStatus(), resultCode.getMsg());
    }
}
