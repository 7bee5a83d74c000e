package obvatia.newprintingengine;

import com.inet.viewer.SwingReportViewer;
import com.inet.viewer.SwingViewerContext;

/**
 * Makes the context (dialogs, print and export handling) of the report previewer.
 */
public abstract class SwingViewerContextFactory {

	public abstract SwingViewerContext createSwingViewerContext(SwingReportViewer viewer);
}
