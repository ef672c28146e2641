package com.sina.wbsupergroup.account.models;

import java.io.Serializable;
import java.util.Locale;

/**
 * A country or area with its calling code (server format, e.g. "0086") and its mobile country
 * codes. Its pinyin is the lower-case name: the pickers group and index countries by its first
 * letter.
 */
public class Country implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String code;
    private String pinyin;
    private String[] mccs;

    public Country() {
    }

    public Country(String name, String code) {
        setName(name);
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.pinyin = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String[] getMccs() {
        return mccs;
    }

    public void setMccs(String[] mccs) {
        this.mccs = mccs;
    }
}
