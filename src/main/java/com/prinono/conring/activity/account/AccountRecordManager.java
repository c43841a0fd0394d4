/*
 * Keeps saved account and password pairs and lets the user refill the login fields from a list of
 * them. bindEdittext holds the two fields weakly and makes a header view open a picker dialog that
 * copies the chosen pair into them. onAccountSubmit stages a record, and apply must follow to
 * write it through the record service. releaseView drops the fields and the cached dialog.
 */
package com.prinono.conring.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.telberix.agreement.liteOrm.entity.AccountRecord;
import com.telberix.agreement.liteOrm.util.AccountRecordServiceImp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountRecordManager {
    /**
     * Holds the single instance, created when this holder class is first loaded, which is on the
     * first getInstance call.
     */
    private static class RecordManagerHolder {
        public static AccountRecordManager instance = new AccountRecordManager();
    }
    private ArrayList<String> accountList = new ArrayList<>();
    /**
     * Weak references let the bound fields be collected even while this long-lived manager still
     * points at them.
     */
    private WeakReference<EditText> accountRef;
    private WeakReference<EditText> passwordRef;
    private Dialog listDialog;
    /**
     * Record staged by onAccountSubmit and written then cleared by apply.
     */
    private AccountRecord tempAccountInfo;


    public static AccountRecordManager getInstance(){
        return RecordManagerHolder.instance;
    }

    public void bindEdittext(View header, EditText account,EditText password){
        accountRef = new WeakReference<EditText>(account);
        passwordRef = new WeakReference<EditText>(password);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog returns null when no records are stored, so a click then does nothing.
                if(getDialog(v.getContext())!=null){
                    getDialog(v.getContext()).show();
                }
            }
        });
    }

    private Dialog getDialog(Context context){
        // Built once and cached, so records saved later only show after releaseView clears it.
        if(null == listDialog){
            List<AccountRecord> all = AccountRecordServiceImp.getInstance().findAll();
            if(all == null || all.size() == 0) return null;
            accountList.clear();
            for(AccountRecord item : all){
                accountList.add(item.account);
            }
            listDialog = new AlertDialog.Builder(context).setTitle("选择缓存账号")
                    .setItems(Arrays.copyOf(accountList.toArray(),accountList.size(),String[].class), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(accountRef.get()!=null){
                                // which indexes into all, whose order matches the titles built
                                // from accountList.
                                accountRef.get().setText(all.get(which).account);
                            }
                            if(passwordRef!=null){
                                passwordRef.get().setText(all.get(which).password);
                            }
                            dialog.dismiss();
                        }
                    }).create();
        }
        return listDialog;
    }
    public void onAccountSubmit(String account,String password){
        // An existing record with this account is reused with its password replaced; otherwise a
        // new record is built.
        List<AccountRecord> accounts = AccountRecordServiceImp.getInstance().findForEntity("account", new String[]{account});
        tempAccountInfo = null;
        if(accounts!=null && accounts.size()>0){
            tempAccountInfo = accounts.get(0);
        }

        if(tempAccountInfo!=null){
            tempAccountInfo.password = password;
        }else{
            tempAccountInfo = new AccountRecord();
            tempAccountInfo.account = account;
            tempAccountInfo.password = password;
        }
    }

    public void apply(){
        // Clearing afterwards means each staged record is written by apply only once.
        AccountRecordServiceImp.getInstance().save(tempAccountInfo);
        tempAccountInfo = null;
    }

    public void releaseView(){
        if(accountRef!=null){
            accountRef.clear();
            accountRef=null;
        }
        if(passwordRef!=null){
            passwordRef.clear();
            passwordRef = null;
        }
        // Dropping the dialog makes the next click build a new one from the current records and
        // context.
        if(listDialog!=null){
            listDialog.dismiss();
            listDialog=null;
        }
    }
}
