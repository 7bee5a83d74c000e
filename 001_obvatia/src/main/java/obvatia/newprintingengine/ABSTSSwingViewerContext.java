package obvatia.newprintingengine;

import com.inet.viewer.SwingReportViewer;
import com.inet.viewer.SwingViewerContext;

/**
 * The context of the report previewer in the touch-screen programs.
 */
public class ABSTSSwingViewerContext implements SwingViewerContext {

	/** the previewer the context serves */
	private final SwingReportViewer viewer;

	public ABSTSSwingViewerContext(SwingReportViewer viewer) {
		this.viewer = viewer;
	}
}
