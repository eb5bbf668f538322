/*
 * Holds the payment parameters that a server response supplies for a WeChat pay call, all as
 * Strings, with one plain getter and setter per field and no checks or conversions.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

/** WeChat pay parameters, copied one to one into a PayReq. */
public class WXPayEntity extends HttpBaseEntity {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a String; no numeric conversion happens here.
     */
    private String timestamp;
    /**
     * Named packageValue because package is a Java keyword; it carries the request's package
     * field.
     */
    private String packageValue;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
