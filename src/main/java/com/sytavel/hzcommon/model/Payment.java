/*
 * Carries one purchase order between the game and the payment code: the buying role, order
 * numbers, product details, amount and related strings, all as plain get/set properties. It is
 * Serializable, so the whole object can be written with Java serialization.
 */
package com.sytavel.hzcommon.model;

import java.io.Serializable;

public class Payment implements Serializable {
    /**
     * level, server, rolename and roleId mirror the fields of GameRole but are copied in by the
     * caller. Nothing in this class links the two.
     */
    private long level;
    private String server;
    private String mode;
    private String rolename;
    private long roleId;
    private String outOrderNo;
    private String orderNo;
    private String toten;
    private int amount;
    private String discount;
    private String productId;
    /**
     * productType defaults to 0 and productName to "", so these two read as zero or non-null even
     * when never set. The other strings stay null until their setters run.
     */
    private int productType = 0;
    private long points;
    private String productName = "";

    public Payment() {
    }

    public int getAmount() {
        return this.amount;
    }

    public String getDiscount() {
        return this.discount;
    }

    public long getLevel() {
        return this.level;
    }

    public String getMode() {
        return this.mode;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getOutOrderNo() {
        return this.outOrderNo;
    }

    public long getPoints() {
        return this.points;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getProductType() {
        return this.productType;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public String getRolename() {
        return this.rolename;
    }

    public String getServer() {
        return this.server;
    }

    public String getToten() {
        return this.toten;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setToten(String toten) {
        this.toten = toten;
    }

    /**
     * Prints only level, server, rolename, roleId, outOrderNo, amount, productId and productName.
     * mode, orderNo, toten, discount, points and productType are left out, so a log line built
     * from it does not show them.
     */
    public String toString() {
        return "Payment{level=" + this.level + ", server='" + this.server + '\'' + ", rolename='" + this.rolename + '\'' + ", roleId=" + this.roleId + ", outOrderNo='" + this.outOrderNo + '\'' + ", amount=" + this.amount + ", productId='" + this.productId + '\'' + ", productName='" + this.productName + '\'' + '}';
    }
}
