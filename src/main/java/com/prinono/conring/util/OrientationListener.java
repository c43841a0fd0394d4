/*
 * Receives an ActivityInfo screen orientation constant whenever OrientationUtil detects a change.
 */
package com.prinono.conring.util;

public interface OrientationListener {

    void onOrientationChanged(int orientation);
}
