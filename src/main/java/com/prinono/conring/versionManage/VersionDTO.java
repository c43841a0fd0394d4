package com.prinono.conring.versionManage;

import java.io.Serializable;

/**
 * The newest release of one app flavour, as the update document lists it.
 */
public class VersionDTO implements Serializable {

    public int versionCode;
    public String versionName;
    public String url;
    public String content;
    public int force;
}
