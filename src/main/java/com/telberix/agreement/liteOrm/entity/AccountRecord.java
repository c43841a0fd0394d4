/*
 * Stored account and password pair; toString gives only the account, so logged records omit the
 * password.
 */
package com.telberix.agreement.liteOrm.entity;

import com.telberix.agreement.liteOrm.base.IEntity;

public class AccountRecord extends IEntity{
    public String account;
    public String password;

    public AccountRecord() {
    }


    @Override
    public String toString() {
        return account;
    }
}
