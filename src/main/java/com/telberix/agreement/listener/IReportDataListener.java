/*
 * Callback invoked with a single long value, peno, per report.
 */
package com.telberix.agreement.listener;

public interface IReportDataListener {
    void onReport(long peno);
}
