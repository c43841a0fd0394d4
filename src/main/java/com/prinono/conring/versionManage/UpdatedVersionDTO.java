/*
 * Serializable bean holding one VersionDTO per app variant in four fields, with plain getters and
 * setters. AppCheckDTO holds it as its Android entry, and any field left unset is null.
 */
package com.prinono.conring.versionManage;

import java.io.Serializable;

public class UpdatedVersionDTO implements Serializable {


    private VersionDTO netcam;
    private VersionDTO nabao;
    private VersionDTO lxwl;
    private VersionDTO conring;


    public VersionDTO getNetcam() {
        return netcam;
    }

    public void setNetcam(VersionDTO netcam) {
        this.netcam = netcam;
    }

    public VersionDTO getNabao() {
        return nabao;
    }

    public void setNabao(VersionDTO nabao) {
        this.nabao = nabao;
    }

    public VersionDTO getLxwl() {
        return lxwl;
    }

    public void setLxwl(VersionDTO lxwl) {
        this.lxwl = lxwl;
    }

    public VersionDTO getConring() {
        return conring;
    }

    public void setConring(VersionDTO conring) {
        this.conring = conring;
    }
}
