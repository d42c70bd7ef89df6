/*
 * Holds one location lookup result as eighteen string fields, each with a public setter and getter
 * and no other logic. Unlike the other entities in this package, the class does not extend
 * RealmObject. It is a plain object filled field by field through its setters and read back
 * through its getters.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.entity;

import io.realm.annotations.PrimaryKey;

/**
 * Silences unused-member warnings for the fields and accessors of this class.
 */
@SuppressWarnings("unused")
public class GmGeoDataEntity {

    @PrimaryKey
    private String geoplugin_request;
    private String geoplugin_status;
    private String geoplugin_credit;
    /**
     * Place fields from here down are free-form text. None is trimmed or validated, and any field
     * never set reads back as null.
     */
    private String geoplugin_city;
    private String geoplugin_region;
    private String geoplugin_areaCode;
    private String geoplugin_dmaCode;
    private String geoplugin_countryCode;
    private String geoplugin_countryName;
    private String geoplugin_continentCode;
    /**
     * Coordinates are kept as text, so callers must parse them before any numeric use, and a
     * missing or malformed value only shows up at that point.
     */
    private String geoplugin_latitude;
    private String geoplugin_longitude;
    private String geoplugin_regionCode;
    private String geoplugin_regionName;
    /**
     * The currency symbol exists twice, in this field and in the UTF8-suffixed one below, and each
     * is set on its own with no link between them.
     */
    private String geoplugin_currencyCode;
    private String geoplugin_currencySymbol;
    private String geoplugin_currencySymbol_UTF8;
    private String geoplugin_currencyConverter;

    /**
     * Setters store the given reference directly, null included, and nothing checks related fields
     * such as country code and country name against each other.
     */
    public void setGeoplugin_areaCode(String geoplugin_areaCode) {
        this.geoplugin_areaCode = geoplugin_areaCode;
    }

    public void setGeoplugin_city(String geoplugin_city) {
        this.geoplugin_city = geoplugin_city;
    }

    public void setGeoplugin_continentCode(String geoplugin_continentCode) {
        this.geoplugin_continentCode = geoplugin_continentCode;
    }

    public void setGeoplugin_countryCode(String geoplugin_countryCode) {
        this.geoplugin_countryCode = geoplugin_countryCode;
    }

    public void setGeoplugin_countryName(String geoplugin_countryName) {
        this.geoplugin_countryName = geoplugin_countryName;
    }

    public void setGeoplugin_credit(String geoplugin_credit) {
        this.geoplugin_credit = geoplugin_credit;
    }

    public void setGeoplugin_currencyCode(String geoplugin_currencyCode) {
        this.geoplugin_currencyCode = geoplugin_currencyCode;
    }

    public void setGeoplugin_currencyConverter(String geoplugin_currencyConverter) {
        this.geoplugin_currencyConverter = geoplugin_currencyConverter;
    }

    public void setGeoplugin_currencySymbol(String geoplugin_currencySymbol) {
        this.geoplugin_currencySymbol = geoplugin_currencySymbol;
    }

    public void setGeoplugin_currencySymbol_UTF8(String geoplugin_currencySymbol_UTF8) {
        this.geoplugin_currencySymbol_UTF8 = geoplugin_currencySymbol_UTF8;
    }

    public void setGeoplugin_dmaCode(String geoplugin_dmaCode) {
        this.geoplugin_dmaCode = geoplugin_dmaCode;
    }

    public void setGeoplugin_latitude(String geoplugin_latitude) {
        this.geoplugin_latitude = geoplugin_latitude;
    }

    public void setGeoplugin_longitude(String geoplugin_longitude) {
        this.geoplugin_longitude = geoplugin_longitude;
    }

    public void setGeoplugin_region(String geoplugin_region) {
        this.geoplugin_region = geoplugin_region;
    }

    public void setGeoplugin_regionCode(String geoplugin_regionCode) {
        this.geoplugin_regionCode = geoplugin_regionCode;
    }

    public void setGeoplugin_regionName(String geoplugin_regionName) {
        this.geoplugin_regionName = geoplugin_regionName;
    }

    public void setGeoplugin_request(String geoplugin_request) {
        this.geoplugin_request = geoplugin_request;
    }

    public void setGeoplugin_status(String geoplugin_status) {
        this.geoplugin_status = geoplugin_status;
    }

    /**
     * Getters return the stored reference unchanged, so a field that was never set returns null.
     */
    public String getGeoplugin_request() {
        return geoplugin_request;
    }

    public String getGeoplugin_status() {
        return geoplugin_status;
    }

    public String getGeoplugin_credit() {
        return geoplugin_credit;
    }

    public String getGeoplugin_city() {
        return geoplugin_city;
    }

    public String getGeoplugin_region() {
        return geoplugin_region;
    }

    public String getGeoplugin_areaCode() {
        return geoplugin_areaCode;
    }

    public String getGeoplugin_dmaCode() {
        return geoplugin_dmaCode;
    }

    public String getGeoplugin_countryCode() {
        return geoplugin_countryCode;
    }

    public String getGeoplugin_countryName() {
        return geoplugin_countryName;
    }

    public String getGeoplugin_continentCode() {
        return geoplugin_continentCode;
    }

    public String getGeoplugin_latitude() {
        return geoplugin_latitude;
    }

    public String getGeoplugin_longitude() {
        return geoplugin_longitude;
    }

    public String getGeoplugin_regionCode() {
        return geoplugin_regionCode;
    }

    public String getGeoplugin_regionName() {
        return geoplugin_regionName;
    }

    public String getGeoplugin_currencyCode() {
        return geoplugin_currencyCode;
    }

    public String getGeoplugin_currencySymbol() {
        return geoplugin_currencySymbol;
    }

    public String getGeoplugin_currencySymbol_UTF8() {
        return geoplugin_currencySymbol_UTF8;
    }

    public String getGeoplugin_currencyConverter() {
        return geoplugin_currencyConverter;
    }
}
