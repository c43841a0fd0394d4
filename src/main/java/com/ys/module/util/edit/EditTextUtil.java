package com.ys.module.util.edit;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class EditTextUtil {

    /**
     * Shows or hides a password field's text, keeping the cursor at the end.
     */
    public static void setPswdVisible(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /**
     * Sets the text and moves the cursor to its end.
     */
    public static void setTextContent(String content, EditText editText) {
        editText.setText(content == null ? "" : content);
        editText.setSelection(editText.getText().length());
    }
}
