/*
 * Parses one JSON protocol message into public fields and reports whether the routing fields are
 * filled.
 */
package com.torbevan.phoneappdemo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaProtocolBean {
    public String sendId;
    public String recvId;
    public String cmd;  //命令
    public String direction;
    public String arg;  //命令参数

    public BaProtocolBean(String str) {
        // A missing key makes getString throw; the exception is printed and swallowed, so every
        // field after that key stays null.
        try {
            JSONObject j = new JSONObject(str);
            this.sendId = j.getString("sendId");
            this.recvId = j.getString("recvId");
            this.cmd = j.getString("cmd");

            this.direction = j.optString("direction");

            // optString gives an empty string for a missing key, so the "direct" key is read
            // instead.
            if(TextUtils.isEmpty(this.direction)){
                this.direction = j.getString("direct");
            }

            this.arg = j.getString("arg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isUnavailable() {
        return TextUtils.isEmpty(this.sendId) || TextUtils.isEmpty(this.recvId) || TextUtils.isEmpty(cmd) || TextUtils.isEmpty(direction);
    }
}
