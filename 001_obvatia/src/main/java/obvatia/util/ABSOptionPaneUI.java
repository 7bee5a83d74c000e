package obvatia.util;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * The look of the client's option panes (set by name as the "OptionPaneUI").
 */
public class ABSOptionPaneUI extends BasicOptionPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new ABSOptionPaneUI();
	}
}
