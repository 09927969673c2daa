/*
 * Holds one report row read from a JSON object: the constructor reads every field once, and the
 * getters return them, trimming the four required text fields. getString throws on a missing key,
 * which is caught and printed, so the fields after the failing one keep their Java defaults.
 */
package com.bridafen.ekyc_sajag.Struct;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.json.JSONObject;

public class ReportRowDataFromJson {
    private String Panno;
    private String mobileno;
    private String Status;
    private String Relation;
    private String Date;
    private int Veristatus;
    private int Cate4code;
    private int Cate4code_temp;
    private int ipv;
    private String Filledform;
    public ReportRowDataFromJson(JSONObject jsonObject)
    {
        try {
            Panno = jsonObject.getString(JSONKeys.PAN);
            mobileno = jsonObject.getString(JSONKeys.MOBILE);
            Status = jsonObject.getString(JSONKeys.STATUS_PERCENT);
            Relation = jsonObject.getString(JSONKeys.MOB_RELATION);
            Date = jsonObject.getString(JSONKeys.DATE);
            // optInt yields 0 when the key is absent or its value is not a number.
            Veristatus = jsonObject.optInt("veristatus");
            Cate4code = jsonObject.optInt("cate4code");
            // An absent key gives 0, the same value optInt would use.
            Cate4code_temp = jsonObject.has("cate4codetemp") ? jsonObject.optInt("cate4codetemp"):0;
            ipv = jsonObject.has("ipv") ? jsonObject.optInt("ipv"):0;
            // An absent key gives an empty string rather than null, so getFilledform never returns
            // null.
            Filledform = jsonObject.has("filledfrom") ? jsonObject.optString("filledfrom"):"";
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getCate4code() {
        return Cate4code;
    }

    public int getVeristatus() {
        return Veristatus;
    }

    public String getPanno() {
        return Panno.trim();
    }

    public String getMobileno() {
        return mobileno.trim();
    }

    public String getStatus() {
        return Status.trim();
    }

    public String getRelation() {
        return Relation.trim();
    }

    /**
     * Unlike the other text getters, the date is returned untrimmed.
     */
    public String getDate() {return Date;
    }

    public int getCate4code_temp() {
        return Cate4code_temp;
    }

    public int getIpv() {
        return ipv;
    }

    public String getFilledform() {
        return Filledform;
    }
}
