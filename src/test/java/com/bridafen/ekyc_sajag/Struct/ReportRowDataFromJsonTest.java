/*
 * Plain JUnit test of building ReportRowDataFromJson from a JSONObject. It covers trimmed text
 * fields, integer fields, and the defaults used when the ipv and filledfrom keys are absent.
 */
package com.bridafen.ekyc_sajag.Struct;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ReportRowDataFromJsonTest {

    @Test
    public void readsAReportRowWithTheIpvRules() throws Exception {
        // The pan, mobile and formstatus values carry spaces at the ends, so the getters prove
        // they are trimmed.
        JSONObject row = new JSONObject().put("pan", " ABCPK1234F ").put("mobile", "9820012345 ")
                .put("formstatus", "80% ").put("mobrelation", "Self").put("date", "2026-12-01")
                .put("veristatus", 1).put("cate4code", 2).put("cate4codetemp", 3).put("ipv", 1).put("filledfrom", "tab");
        ReportRowDataFromJson withIpv = new ReportRowDataFromJson(row);
        assertEquals("ABCPK1234F", withIpv.getPanno());
        assertEquals("9820012345", withIpv.getMobileno());
        assertEquals("80%", withIpv.getStatus());
        assertEquals("Self", withIpv.getRelation());
        assertEquals(1, withIpv.getVeristatus());
        assertEquals(2, withIpv.getCate4code());
        assertEquals(3, withIpv.getCate4code_temp());
        assertEquals(1, withIpv.getIpv());
        assertEquals("tab", withIpv.getFilledform());

        // The same row is reused with only two keys removed, so any change in the second object
        // comes from those absent keys.
        row.remove("ipv");
        row.remove("filledfrom");
        ReportRowDataFromJson withoutIpv = new ReportRowDataFromJson(row);
        assertEquals(3, withoutIpv.getCate4code_temp());
        // An absent ipv reads as 0 and an absent filledfrom as "", while cate4codetemp still reads
        // 3.
        assertEquals(0, withoutIpv.getIpv());
        assertEquals("", withoutIpv.getFilledform());
    }
}
