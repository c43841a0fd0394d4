package com.prinono.conring.activity.device.addDevice;

class ManuallyCidAddActivity$1 implements Runnable {
    final ManuallyCidAddActivity activity;

    ManuallyCidAddActivity$1(ManuallyCidAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reports code 4, the timeout branch, with an empty CID.
        activity.setState(4, "");
    }
}
