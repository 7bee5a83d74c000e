/*
 * Stand-in for the i-net Clear Reports viewer (com.inet.viewer, not served by Maven Central):
 * the context (dialogs, print and export handling) of a report previewer.
 */
package com.inet.viewer;

public interface SwingViewerContext {
}
