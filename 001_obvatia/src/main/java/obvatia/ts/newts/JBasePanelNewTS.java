package obvatia.ts.newts;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * The base of the screens of the touch-screen programs: a toolbar on top (with the ABS logo when the
 * program shows it), the content, and a toolbar at the bottom.
 */
public abstract class JBasePanelNewTS extends JPanel implements IScreenTSNewTS, ActionListener {

	private static final long serialVersionUID = 1L;

	private static boolean defaultShowLogo = false;

	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");

	private final transient DTODialogInfo dialogInfo;
	private final Frame parentFrame;
	private transient IMainApplicationNewTS tsParent;
	private final JPanel northBar = new JPanel(new BorderLayout());
	private final JPanel content = new JPanel(new BorderLayout());
	private int screenNumber;
	private int mode;

	public JBasePanelNewTS(DTODialogInfo dialogInfo, Frame parentFrame) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		this.parentFrame = parentFrame;
		setBackground(TSSettingsNewTS.COLOR_BACKGROUND);
		northBar.setOpaque(false);
		content.setOpaque(false);
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Image logo = ABSIconProvider.getInstance().getImage("/obvatia/icons/NewLook/abslogo.png");
		if (defaultShowLogo && logo != null) {
			northBar.add(new JLabel(new ImageIcon(logo)), BorderLayout.EAST);
		}
		add(northBar, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/**
	 * @param showLogo true when the screens of the program show the ABS logo
	 */
	public static void setDefaultShowLogoForCurrentApplication(boolean showLogo) {
		defaultShowLogo = showLogo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public Frame getParentFrame() {
		return parentFrame;
	}

	public void setNorthToolbar(JPanel toolbar) {
		northBar.add(toolbar, BorderLayout.CENTER);
	}

	public void setSouthToolbar(JPanel toolbar) {
		add(toolbar, BorderLayout.SOUTH);
	}

	public void setContentNorth(JComponent c) {
		content.add(c, BorderLayout.NORTH);
	}

	/**
	 * Sets the component on top of the content, with empty space around it.
	 */
	public void setContentNorth(JComponent c, int top, int left, int bottom, int right) {
		JPanel spaced = new JPanel(new BorderLayout());
		spaced.setOpaque(false);
		spaced.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		spaced.add(c, BorderLayout.CENTER);
		setContentNorth(spaced);
	}

	public void setContentSouth(JComponent c) {
		content.add(c, BorderLayout.CENTER);
	}

	@Override
	public void setTSParent(IMainApplicationNewTS parent) {
		this.tsParent = parent;
	}

	@Override
	public void setScreenNumber(int screenNumber) {
		this.screenNumber = screenNumber;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setInitialMode() {
		revalidate();
		repaint();
	}

	@Override
	public void close() {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * Shows another screen of the program.
	 */
	public void showScreen(int id) {
		tsParent.showScreen(id);
	}

	/**
	 * Adds a screen to the program.
	 */
	public void addScreen(IScreenTSNewTS screen, int id) {
		tsParent.addScreen(screen, id);
	}

	/**
	 * Tells the program whether a user is logged in.
	 */
	public void loggedState(boolean logged) {
		tsParent.setLoggedState(logged);
	}

	/**
	 * Closes the screen the program shows.
	 */
	public void closeCurrentScreen() {
		tsParent.closeCurrentScreen();
	}
}
