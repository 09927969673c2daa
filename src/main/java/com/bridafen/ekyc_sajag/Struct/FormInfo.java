package com.bridafen.ekyc_sajag.Struct;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.json.JSONObject;

/**
 * One form of the account opening flow, as the server lists it when a form is opened.
 */
public class FormInfo {
    private final int id;
    private final String name;

    public FormInfo(JSONObject jsonObject) {
        id = jsonObject.optInt(JSONKeys.FORMID);
        name = jsonObject.optString(JSONKeys.FORM_NAME);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
