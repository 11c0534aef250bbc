package com.altevik.net.bean.request;

/** An attention to add: ship name and voyage, with a bill or box number for the BILLNO and BOXNO types. */
public class AttentionRequest {
    public String shipName;
    public String voyage;
    public String billNo;
    public String boxNo;
    public String type;
}
