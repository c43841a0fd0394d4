/*
 * Shows the phone numbers or emails a device is shared with. Each entry gets the matching
 * contact's name in parentheses when one is found. A long press passes the entry to the
 * DeleteShareUserListenr given at construction. getContactNameByPhoneNumber does the contact
 * lookup, querying the Email table for email addresses and the Phone table otherwise.
 */
package com.prinono.conring.activity.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telberix.agreement.utils.StringUtils;
import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;

public class ShareAdapter extends BaseRecylerAdapter<String, ShareAdapter.ViewHolder> {
    DeleteShareUserListenr listenr;

    public ShareAdapter(Activity context,DeleteShareUserListenr listenr) {
        super(context);
        this.listenr = listenr;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int layout() {
        return R.layout.item_share_user;
    }

    @Override
    public void setShowHolder(ViewHolder holder, final String phone, int i) {
        // Stays empty when no contact matches or the lookup throws, so the row then shows the bare
        // entry.
        String name = "";
        try {
            // The contact query runs twice per bind. A throw from either call, such as a
            // SecurityException without contacts permission, is swallowed and leaves name empty.
            if(!StringUtils.isEmptyOrNull(getContactNameByPhoneNumber(mContext,mList.get(i)))){
                //有名字
                name = "("+ getContactNameByPhoneNumber(mContext,mList.get(i))+")";
            }
        }catch (Exception e){

        }
        // For entry "5551234" with contact "Ann" the row reads "5551234(Ann)".
        holder.tv_share_user.setText(mList.get(i)+ name);
        holder.tv_share_user.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listenr.delete(phone);
                // Returning false leaves the long-click unconsumed, so the view's normal
                // long-click handling still runs after the listener.
                return false;
            }
        });
    }

    class ViewHolder extends BaseRecylerAdapter.BaseViewHolder {
        @BindView(R.id.tv_share_user)
        TextView tv_share_user;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface DeleteShareUserListenr{
        void delete(String phone);
    }

    /**
     * Returns the display name from the first matching row, or null when the query yields no
     * cursor or no rows. Matching is exact string equality on the stored email address or number,
     * so differently formatted numbers do not match.
     */
    public static String getContactNameByPhoneNumber(Context context, String phoneNumber) {
        Cursor cursor = null;

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String[] selectionArgs = new String[]{String.valueOf(phoneNumber)};
        if(StringUtils.isEmail(phoneNumber)){
           cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection
                    , ContactsContract.CommonDataKinds.Email.DATA1 + " = ?", selectionArgs, null);
        }else{
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection
                    , ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", selectionArgs, null);
        }
        if (cursor == null) {
            return  null;
        }
        String name = null;
        if(cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            // The name column is looked up by Phone.DISPLAY_NAME on both branches; the email query
            // uses the same projection.
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            name = cursor.getString(nameFieldColumnIndex);
            // The cursor is closed on both the found and the empty path before returning.
            if(!cursor.isClosed()) {
                cursor.close(); // 释放链接
            }
            return name;
        }else{
            // 释放链接
            if(!cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

}
