/*
 * Stand-in for the i-net Clear Reports viewer (com.inet.viewer, not served by Maven Central):
 * the Swing previewer of reports.
 */
package com.inet.viewer;

public class SwingReportViewer {
}
