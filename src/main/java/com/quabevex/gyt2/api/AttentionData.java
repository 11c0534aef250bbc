package com.quabevex.gyt2.api;

/**
 * Gives every attention-capable row an id, attention flags and ship, voyage, bill and box getters
 * that return "" unless a subclass overrides them.
 */
public class AttentionData extends AttentionDetailApi.Body {
  public int aid;
  public boolean isAttentionAll;
  public boolean isAttention;

  public boolean isAttentionBill;
  public boolean isAttentionBox;

  public String getShipName() {
    return "";
  }

  public String getShipNo() {
    return "";
  }

  public String getBillNo() {
    return "";
  }

  public String getBoxNo() {
    return "";
  }

}
