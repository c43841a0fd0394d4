package com.prinono.conring.activity.device.addDevice;

class ScanAddActivity$6 implements Runnable {
    final ScanAddActivity activity;

    ScanAddActivity$6(ScanAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reports code 4, the timeout branch, with an empty CID.
        activity.setState(4, "");
    }
}
