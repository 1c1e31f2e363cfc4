/*
 * Carries one sale or rent listing as plain fields: the house, its owner contact, layout, floors,
 * price terms, description, photo list and review status. Every field has a matching getter and
 * setter with no check or conversion, so whatever a caller stores, null included, is exactly what
 * the object returns. Being Serializable, a whole listing can be passed between components as one
 * object.
 */
package com.velvara.property.entities.request;

import java.io.Serializable;
import java.util.List;

/**
 * 发布租售信息: the body of rental.releaseRental, its reply, and a row of the user's listings
 * (RentalCenterInfo); releasetype "1" a sale, "0" a rent; checkstatus 0 unchecked, 1 passed, 2 refused.
 */
public class RentalCenterReleaseRequestEntity implements Serializable {
    /**
     * Like every field but checkstatus, this is a String with no format check. Null stays null and
     * comes back unchanged from the getter.
     */
    private String houseid;
    private String releasetype;
    private String rentalmode;
    private String city;
    private String communityid;
    private String communityname;
    private String ownername;
    private String sex;
    private String tel;
    private String building;
    private String unit;
    private String roomno;
    private String room;
    private String parlor;
    private String washroom;
    private String area;
    private String floor;
    private String storey;
    private String face;
    private String decoration;
    /**
     * Years are held as text. Nothing checks that they are digits or lie in any range.
     */
    private String buildingyear;
    private String propertytype;
    private String propertyyear;
    /**
     * The price is kept as text, not a number, so no rounding or currency handling happens here.
     * An empty string and null stay distinct.
     */
    private String price;
    private String paymentmode;
    private String allocation;
    private String describes;
    /**
     * The list object itself is kept, not a copy. The setter stores the caller's reference and the
     * getter hands back that same reference, so a change made through either one shows in both.
     * Null is allowed.
     */
    private List<String> photos;
    /**
     * This is the only primitive field. A fresh instance reads 0, the unchecked state, until
     * setCheckstatus is called.
     */
    private int checkstatus;

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getReleasetype() {
        return releasetype;
    }

    public void setReleasetype(String releasetype) {
        // The code is stored as given. Nothing limits it to "0" or "1".
        this.releasetype = releasetype;
    }

    public String getRentalmode() {
        return rentalmode;
    }

    public void setRentalmode(String rentalmode) {
        this.rentalmode = rentalmode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCommunityid() {
        return communityid;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getParlor() {
        return parlor;
    }

    public void setParlor(String parlor) {
        this.parlor = parlor;
    }

    public String getWashroom() {
        return washroom;
    }

    public void setWashroom(String washroom) {
        this.washroom = washroom;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getStorey() {
        return storey;
    }

    public void setStorey(String storey) {
        this.storey = storey;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String getBuildingyear() {
        return buildingyear;
    }

    public void setBuildingyear(String buildingyear) {
        this.buildingyear = buildingyear;
    }

    public String getPropertytype() {
        return propertytype;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public String getPropertyyear() {
        return propertyyear;
    }

    public void setPropertyyear(String propertyyear) {
        this.propertyyear = propertyyear;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getAllocation() {
        return allocation;
    }

    public void setAllocation(String allocation) {
        this.allocation = allocation;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        // Because the argument is stored directly, a later add or clear on the caller's list also
        // changes this listing's photos.
        this.photos = photos;
    }

    public int getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(int checkstatus) {
        // Any int is accepted. Values outside 0 to 2 are stored just as given.
        this.checkstatus = checkstatus;
    }
}
