/*
 * Plain holder for a token and a uin string, set and read through getters and setters with no
 * checks.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ReqFusionLoginBody {
    private String token;

    private String uin;

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getUin(){
        return uin;
    }

    public void setUin(String uin){
        this.uin = uin;
    }

}
