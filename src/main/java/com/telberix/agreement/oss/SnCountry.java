/*
 * A Gson-mapped record of a serial number with its country, days, status, OSS type (JSON key
 * "osstype") and alias. It has value equality over all six fields and a matching hash code.
 */
package com.telberix.agreement.oss;

import com.google.gson.annotations.SerializedName;

public class SnCountry {

    public String sn;
    public String country;
    public long days;
    public String status;
    @SerializedName(value = "osstype")
    public int ossType;

    public String alias;

    /**
     * No-argument constructor for Gson.
     */
    public SnCountry() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnCountry)) {
            return false;
        }

        SnCountry that = (SnCountry) o;

        if (days != that.days) {
            return false;
        }
        if (ossType != that.ossType) {
            return false;
        }
        // sn must be non-null here and in hashCode; the other strings are null-safe.
        if (!sn.equals(that.sn)) {
            return false;
        }
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (status != null ? !status.equals(that.status) : that.status != null) {
            return false;
        }
        return alias != null ? alias.equals(that.alias) : that.alias == null;

    }

    @Override
    public int hashCode() {
        int result = sn.hashCode();
        result = 31 * result + (country != null ? country.hashCode() : 0);
        // The long days is added, then the sum is cast back to int.
        result = (int) (31 * result + days);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + ossType;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SnCountry{" +
                "sn='" + sn + '\'' +
                ", country='" + country + '\'' +
                ", days=" + days +
                ", status='" + status + '\'' +
                ", ossType=" + ossType +
                ", alias='" + alias + '\'' +
                '}';
    }

}
