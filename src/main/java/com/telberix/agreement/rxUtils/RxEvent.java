/*
 * Holds a checked exception type whose constructors pass their arguments straight to Exception,
 * and an empty final Event class.
 */
package com.telberix.agreement.rxUtils;

public class RxEvent {
    public static class HelperException extends Exception {
        public HelperException() {
            super();
        }

        public HelperException(String name) {
            super(name);
        }

        public HelperException(String messgae, Throwable e) {
            super(messgae, e);
        }

        public HelperException(Throwable e) {
            super(e);
        }

        protected HelperException(String messgae, Throwable e, boolean enableSuppression,
                                  boolean writableStackTrace) {
            super(messgae, e, enableSuppression, writableStackTrace);
        }
    }

    /**
     * Carries no data, so when sent as an event its class alone tells subscribers what happened.
     */
    public final static class Event {
    }


}
