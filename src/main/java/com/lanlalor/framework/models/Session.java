/*
 * Holds the user session stored as JSON; each @SerializedName sets the field's JSON key, so
 * "IdRole" fills role.
 */
package com.lanlalor.framework.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Session implements Serializable {
    @SerializedName("Name")
    public String name;

    @SerializedName("IdUser")
    public String idUser;

    @SerializedName("Domain")
    public String domain;

    @SerializedName("IdRole")
    public int role;

    @SerializedName("cuit")
    public String cuit;
}
