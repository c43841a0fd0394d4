/*
 * Concrete bind context that starts and stops whichever state is on top of the stack, doing
 * nothing when the stack is empty.
 */
package com.prinono.conring.bind;

import android.content.Context;

import com.prinono.conring.util.CIDCheck;

public class BinderContext extends AContext {

    public BinderContext(Context context) {
        super(context);
    }

    @Override
    public boolean isNecessary(String cid) {
        // Only CIDs that CIDCheck.isUcos accepts count as necessary.
        return CIDCheck.isUcos(cid);
    }

    @Override
    public void start() {
        if (getCurrentState() != null) {
            getCurrentState().startAction();
        }
    }

    @Override
    public void stop() {
        if (getCurrentState() != null) {
            // Any exception from stopAction is printed and not rethrown, so stop returns normally.
            try {
                getCurrentState().stopAction();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
