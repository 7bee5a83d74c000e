/*
 * Runs the frame of a touch-screen program. The static start-up (initialize, start) logs in,
 * checks the classpath and library versions, reads absclient.properties and sets up the printing
 * engine; only then is the frame made and shown with complete. The frame stacks a title strip, a
 * card panel of screens and a card panel of their toolbars; screens register under integer ids
 * with addScreen and are switched with showScreen. One KeypadNumeric is shared: showScreen
 * detaches it from the old screen, clears it and attaches it to the new one. Two background
 * checks, server shutdown and licence, start in the constructor and stop in shutDown before the
 * JVM exits.
 */
package obvatia.ts;

import obvatia.ABSTSApplication;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.forms.ClientLicenseCheckTimer;
import obvatia.forms.JABSFrame;
import obvatia.forms.applicationaccess.TaskCheckServerShutDownTime;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MainApplicationTS extends JABSFrame implements WindowListener, IMainApplicationTS {

    /**
     * Loaded on first use by setTitle, setVersion or shutDown, whichever runs first.
     */
    private transient ABSResourceBundle res;
    protected JABSFaddingLabel titleLabel;
    protected JLabel lblVersion;

    /**
     * The one keypad shared by all screens; showScreen moves its listener from screen to screen.
     */
    protected KeypadNumeric keypad;

    /**
     * Shows one screen at a time; each screen is a card named by its id as a string.
     */
    private CardLayout cardLayout;
    private JPanel screenPanel;
    /**
     * Screens by Integer id; null until the first addScreen.
     */
    private java.util.Hashtable allScreens;
    private IScreenTS currentScreen;

    /**
     * Cards of the toolbars, named by the same ids as the screens, so both card layouts switch
     * together.
     */
    private CardLayout cardLayoutToolBar;
    private JPanel toolBarPanel;
    private JPanel toolBar;
    /**
     * The toolbar each screen gave, or null when it gave none; showScreen hides the toolbar strip
     * for those screens.
     */
    private HashMap<Integer, Box> screenToolbars;

    private String title = null;
    private String version = null;
    /**
     * Host and port of the conveyer belt RMI service, read by initialize from
     * absclient.properties.
     */
    private static String absConveyerBeltRMI32BitHost;
    private static long absConveyerBeltRMI32BitPort;

    /**
     * Runs the server shutdown check; null when stopped, so it can be made again.
     */
    protected transient Timer timerServerShutDownTime;
    protected transient ClientLicenseCheckTimer touchscreenLicenseCheckTimer;

    /** the program running, null before it is made */
    private static MainApplicationTS instance;

    /** the panel above the screens that shows the object they work on, null for none */
    protected HeaderPanelTS headerPanel;
    /** the number of the screen shown by {@link #displayScreen(int)} */
    protected int currentScreenNo;
    /** the object the screens work on */
    private transient Object dataObject;
    /** the mode the screens are shown in */
    private int mode = 1;

    static{
        // Makes the JDK's object sorts use the legacy merge sort; the static block sets it when
        // the class loads.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }

    /**
     * @return the touch-screen program running, null when none is
     */
    public static MainApplicationTS getInstance() {
        return instance;
    }

    public MainApplicationTS(DTODialogInfo dialogInfo) {
        super(dialogInfo);
        // Each new frame replaces the one getInstance returns.
        instance = this;

        screenToolbars = new HashMap<Integer, Box>();
        currentScreen = null;
        ABSSettings.setDeliveryNoteFont();

        String clientVersion = null;
        // Outside debug mode the version is the Specification-Version of this package, read from
        // the jar manifest; it stays null when debugging or when no manifest gives one.
        if(!ExceptionHandler.isDebugWorkingMode()) {
            Package[] packages = Package.getPackages();
            for(int i=0; i<packages.length;i++) {
                if ("obvatia.ts".equals(packages[i].getName())) {
                    clientVersion = packages[i].getSpecificationVersion();
                    break;
                }
            }
        }

        this.setVersion(clientVersion);
        createAndLayoutComponents();

        addWindowListener(this);

        setIconImage(Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/obvatia/icons/NewLook/abslogo.png")));

        // The close box does nothing by itself and windowClosing is empty, so closing the window
        // alone does not end the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Both background checks start as soon as the frame is made, before complete shows it.
        initializeTimerForServerShutdownCheck();

        startLicenseCheckTimer();

    }

    /**
     * Starts up the client: checks the classpath, logs in, retrieves the settings
     * and configures the printing engine.
     */
    public static void initialize(String args[]) throws Exception {
        // Only MissingResourceException is caught at this level; other failures reach the caller,
        // and start turns them into an error dialog and an exit.
        try {
            System.setProperty("swing.noxp", "true");
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            DialogErrorTS dialogError = new DialogErrorTS();
            ABSTSApplication.startUp(args, dialogError);

            //check includes
            if(ABSTSApplication.getManualAbsVersion()==null) {
                // Runs only when no manual version is set, like the library check below.
                checkServerJarIncludes();
            }

            String classPath = System.getProperty("java.class.path", ".");
            // The classpath is lowercased, so the test matches the name in any case, but only with
            // a backslash before it; a match ends the JVM with status 1.
            if(classPath.toLowerCase().contains("\\server.jar")){
                JOptionPane.showMessageDialog(null, "Server.jar should NOT be included in CLASSPATH !",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            // Also skipped under a manual version; the server API library name must appear
            // somewhere in the lowercased classpath.
            if(ABSTSApplication.getManualAbsVersion()==null &&
                    classPath.toLowerCase().indexOf(VersionEnum.SERVER_API.getLibraryName()) == -1){
                JOptionPane.showMessageDialog(null, VersionEnum.SERVER_API.getLibraryName()
                        + " should be included in CLASSPATH !", "Error",
                        JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }


            boolean noRevision = false;
            // -NOREVISION or /NOREVISION, in any case and anywhere in args, sets noRevision for
            // the library version check.
            for (int i = 0; i < args.length; i++) {
                if ("-NOREVISION".equalsIgnoreCase(args[i]) ||
                        "/NOREVISION".equalsIgnoreCase(args[i])) {
                    noRevision = true;
                }
            }
            //check libraries versions
            ABSTSApplication.login();
            // Runs after login; when the check returns false, the JVM exits with status 1.
            if (ABSTSApplication.getManualAbsVersion()==null && ! ABSTSApplication.checkLibrariesVersion(noRevision)) {
                System.exit(1);
            }

            //retrieve configuration data from server
            ABSTSApplication.retrieveSettings();

            PropertiesChecked prop = new PropertiesChecked(null);
            // absclient.properties must exist in the user config folder; a missing file throws out
            // of initialize, since only the printing set-up below has its own catch.
            prop.load(new FileInputStream(ABSTSApplication.getFolders().getUserConfigFolder() + "absclient.properties"));

            retrieveABSConveyerBeltRMI32BitProperties(prop);

            // Any failure in the printing set-up is reported with a fixed message and start-up
            // goes on; the later steps of this block are then skipped.
            try {
                PrintingEngineManager.getInstance().setZoom(LastUserProperties.getZoomLevelPreviewerNew());
                String rptSrvClusterLogging = prop.getProperty("ReportServerLogging", "false", false);
                boolean rptSrvClusterLoggingEnabled = "true".equalsIgnoreCase(rptSrvClusterLogging);

                PrintingEngineManager.getInstance().setClosePreviewAfterPrint(true);
                // The server's integer setting EXPORTCHARSET, turned into a charset by
                // ABSStringUtils below.
                int asciiCharset = MainApplicationTS.getSSExportCharset();

                ReportServer rs = new ReportServer();

                rs.setActive(false);
                rs.setHostName(prop.getProperty("NSReportServerHost", prop.getProperty("NSServer", false)));
                rs.setDescription(rs.getHostName());
                // The HTTP port defaults to 9000; a non-numeric value throws
                // NumberFormatException, which the catch below reports.
                rs.setPortNumber(Integer.parseInt(prop.getProperty("NSReportServerHTTPPort", "9000")));
                // RMI port: NSReportServerRMIPort, else NSRMIreportport, else 2004.
                rs.setRMIPortNumber(Integer.parseInt(prop.getProperty("NSReportServerRMIPort", prop.getProperty("NSRMIreportport", "2004"))));

                PrintingEngineManager.DbLoggingInfo dbl = new PrintingEngineManager.DbLoggingInfo(ProxyAppServer.getInstance().getSysUserProfile().getName(),
                        ABSSettings.getWorkstationSettings().getCode(),
                        ABSSettings.getCurrentBusinessUnit().getCode());

                PrintingEngineManager.getInstance().initializeConfiguration(
                        ProxyAppServer.getInstance().getReportServerClusterProvider(null),
                        LastUserProperties.getZoomLevelPreviewer(), rptSrvClusterLoggingEnabled, true,
                        ABSStringUtils.getCharsetForSystemSetting(asciiCharset),
                        dbl, rs, rs.getHostName(), rs.getPortNumber());



                PrintingEngineManager.getInstance().setWorkstationCluster(
                        ABSSettings.getWorkstationSettings().getReportServerCluster());

                PrintingEngineManager.getInstance().setWorkstationCode(ABSSettings.getWorkstationSettings());

                rs.setReportServerCluster(PrintingEngineManager.getInstance().getDefaultReportServerCluster(0));

                String reportServerName = null;
                // NSReportServerHost when set, else NSServer, the same order used for the host of
                // rs above.
                reportServerName = prop.getProperty("NSReportServerHost", false);
                if (reportServerName == null) {
                    reportServerName = prop.getProperty("NSServer", true);
                }
                PrintingEngineManager.getInstance().setReportServerName(reportServerName);
            } // catch reporting initialize
            catch (Exception exc) {
                ExceptionHandler.handle(exc,
                        "There was a problem when setting printing engine configuration. Please check.");
            }

        } catch (MissingResourceException mre) {
            // Resources missing from the classpath lead to a message box, a log entry, then an
            // exit with status 0.
            JOptionPane.showMessageDialog(null, "Resources.jar should be included in classpath!", "Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.addToLogNoDialogMessage("ERROR: " + mre.getMessage() + "\nCheck if resources.jar is included in classpath.");
            System.exit(0);
        }
    }

    /**
     * The shortest start of a program: logs in ({@link #initialize(String[])}), makes the program and
     * shows it; when that fails, tells the user and ends.
     */
    protected static void start(String[] args, Callable<MainApplicationTS> program) {
        try {
            initialize(args);
            // The program is made only after initialize returns, so its constructor, which starts
            // the timers, runs after login and retrieveSettings.
            program.call().complete();
        } catch (Exception ex) {
            // Any failure of start-up or construction shows a dialog and ends the JVM with status
            // 0.
            ExceptionHandler.handleWithDialog(ex, ex.getMessage());
            System.exit(0);
        }
    }

    private static int getSSExportCharset() {
        int retVal = 0;

        retVal = ProxyAppServer.getInstance().getIntegerSettingValue("EXPORTCHARSET");

        return retVal;
    }



    /**
     * Actions after frame's creation
     */
    public void complete() {
        // Registers this frame with the proxy and the exception handler before it shows, then
        // sizes it: pack first, then setFrameSize, which either maximizes the frame or overrides
        // the packed size with 800 by 600.
        ProxyAppServer.getInstance().setMainFrame(this);
        ExceptionHandler.setParentFrame(this);
        pack();
        setFrameSize();
        ABSTSApplication.centerApplication(this);
        setVisible(true);
        // The splash screen is hidden only once the frame is visible.
        ABSTSApplication.getSplashScreen().setVisible(false);
    }

    protected void setFrameSize() {
        if (ABSSettings.getWorkstationSettings().isStartClientMaximized()) {
            this.setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            this.setSize(800, 600);
        }
    }

    private void createAndLayoutComponents() {
        titleLabel = new JABSFaddingLabel();
        titleLabel.setFont(TSSettings.TITLE_LABEL_FONT);

        //setup version label
        lblVersion = new JLabel();
        lblVersion.setText("Weight-unit 1.03-a  Certified: TC6653 CRC: 7866787D");

        lblVersion.setForeground(Color.white);
        // The version label sits at the top of the title strip's east panel; setCOMPanel puts a
        // device panel at its bottom.
        titleLabel.getEastPanel().setLayout(new BorderLayout());
        titleLabel.getEastPanel().add(lblVersion, BorderLayout.NORTH);

        cardLayout = new CardLayout();
        screenPanel = new JPanel();
        screenPanel.setLayout(cardLayout);

        cardLayoutToolBar = new CardLayout();
        toolBarPanel = new JPanel();
        toolBarPanel.setLayout(cardLayoutToolBar);

        // Overridable, so a subclass can make its own keypad; the keypad is not added to the
        // content pane here.
        initializeKeypad();

        JLabel dummyLabel1 = new JLabel();
        dummyLabel1.setPreferredSize(new Dimension(5, 5));

        toolBar = new JPanel();
        toolBar.setLayout(new BorderLayout());
        JABSFaddingLabel dummy = new JABSFaddingLabel();
        dummy.setText("  ");
        toolBar.add(dummy, BorderLayout.NORTH);
        toolBar.add(toolBarPanel, BorderLayout.CENTER);
        // Adds a fixed area of 130 by 20 pixels under the toolbar cards.
        toolBar.add(Box.createRigidArea(new Dimension(130, 20)), BorderLayout.SOUTH);

        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(screenPanel, BorderLayout.CENTER);
        getContentPane().add(toolBar, BorderLayout.SOUTH);
    }

    public void setTitle(String title) {
        this.title = title;
        if (res == null) {
            res = ABSResourceBundle.getBundle("TSGeneral_Res");
        }
        // The frame title joins title, the resource super_Title and version; the title strip shows
        // title alone, and showScreen adds the screen's title after it.
        super.setTitle(title + res.getString("super_Title") + version);
        titleLabel.setText(title);
    }

    public void setVersion(String version) {
        this.version = version;
        if (res == null) {
            res = ABSResourceBundle.getBundle("TSGeneral_Res");
        }
        super.setTitle(title + res.getString("super_Title") + version);
    }

    /**
     * (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#setWeighUnitVersionVisible(boolean)
     */
    public void setWeighUnitVersionVisible(boolean visible){
        this.lblVersion.setVisible(visible);
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#setCOMPanel(javax.swing.JPanel)
     */
    public void setCOMPanel(JPanel panel) {
        // A null panel is ignored here and in removeCOMPanel.
        if (panel != null) {
            titleLabel.getEastPanel().add(panel, BorderLayout.SOUTH);
        }
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#removeCOMPanel(javax.swing.JPanel)
     */
    public void removeCOMPanel(JPanel panel) {
        if (panel != null) {
            titleLabel.getEastPanel().remove(panel);
        }
    }

    /**
     * The screen gets its parent first; it must be a JPanel, or the cast below throws
     * ClassCastException. A second screen under the same id replaces the first in allScreens.
     */
    protected void addScreen(IScreenTS screen, int id) {
        screen.setTSParent(this);
        if (allScreens == null) {
            allScreens = new java.util.Hashtable();
        }
        allScreens.put(id, screen);
        screenPanel.add((JPanel) screen, "" + id);
        screen.setScreenNumber(id);
        Box localToolBar = screen.getToolBar();
        // A screen without a toolbar still gets an empty card, so every id has a card in both
        // panels; the null kept in screenToolbars tells showScreen to hide the strip.
        toolBarPanel.add(localToolBar != null ? localToolBar : Box.createHorizontalBox(), "" + id);
        screenToolbars.put(id, localToolBar);
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#showScreen(int, int, java.util.HashMap)
     */
    public void showScreen(int id, int mode, HashMap params) {
        // Unknown ids are ignored, and the screen shown stays as it is.
        if (!allScreens.containsKey(id)) return;
        // The keypad is detached from the old screen in both directions before that screen's close
        // runs.
        if (currentScreen != null) {
            keypad.removeKeypadListener(currentScreen);
            currentScreen.removeKeyadNumeric(keypad);
            currentScreen.close();

        }
        // Text typed for the old screen is dropped before the new one shows.
        keypad.clear();
        IScreenTS screen = (IScreenTS) allScreens.get(id);
        currentScreen = screen;
        screen.addKeyadNumeric(keypad);
        cardLayout.show(screenPanel, String.valueOf(id));
        // Only a screen that gave its own toolbar shows the toolbar strip.
        if (screenToolbars.get(id) != null) {
            toolBar.setVisible(true);
            cardLayoutToolBar.show(toolBarPanel, String.valueOf(id));
        } else {
            toolBar.setVisible(false);
        }
        validate();
        repaint();
        // The new screen gets keypad text from here on, before setMode and setInitialMode run.
        keypad.addKeypadListener(currentScreen);
        if (currentScreen.getTitle() != null) {
            titleLabel.setText(title + " - " + currentScreen.getTitle());
        } else {
            titleLabel.setText(title);
        }
        // Mode first, then setInitialMode, then the setters from params, so the setters run on a
        // screen already prepared for this showing.
        currentScreen.setMode(mode);
        currentScreen.setInitialMode();

        if (params != null) {
            Set keys = params.keySet();
            java.util.Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object val = params.get(key);
                setField(screen, key, val);
            }
        }
    }

    /**
     * Calls the setter named after paramName on the screen with paramValue.
     */
    public void setField(Object screen, String paramName, Object paramValue) {
        // Example: paramName weight with Integer 5 calls setWeight(int) on the screen. Null values
        // are skipped. Any failure, such as an empty name, no public setter with that exact
        // parameter type, or the setter throwing, shows a dialog naming the parameter.
        try {
            Class cls = screen.getClass();
            if (paramValue == null) {
                return;
            }
            Class paramClass = paramValue.getClass();
            // wrapper values are passed to setters taking the primitive type
            if (paramValue instanceof Integer) {
                paramClass = Integer.TYPE;
            } else if (paramValue instanceof Boolean) {
                paramClass = Boolean.TYPE;
            } else if (paramValue instanceof Long) {
                paramClass = Long.TYPE;
            }
            Class[] params = new Class[1];
            params[0] = paramClass;
            String methodName = "set" + Character.toUpperCase(paramName.charAt(0)) + paramName.substring(1);
            Method m = cls.getMethod(methodName, params);
            Object[] args = new Object[1];
            args[0] = paramValue;
            m.invoke(screen, args);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Method set: " + paramName);
        }
    }

    public void showScreen(int id, int mode) {
        showScreen(id, mode, null);
    }

    /**
     * showScreen(id) shows the screen in mode 0, not in the program's mode; displayScreen uses the
     * program's mode.
     */
    public void showScreen(int id) {
        showScreen(id, 0);
    }

    /**
     * Builds the program's screens: the header panel above them ({@link #createHeaderPanel()}) and the
     * screens ({@link #createContent()}). The program shows its own weight-unit label.
     */
    protected void initialize() {
        // Hides the weight-unit label. When a header panel is given, it is wrapped together with
        // the screen panel; adding screenPanel to center takes it out of the content pane, and
        // center takes its place in the middle.
        setWeighUnitVersionVisible(false);
        headerPanel = createHeaderPanel();
        if (headerPanel != null) {
            JPanel center = new JPanel(new BorderLayout());
            center.add(headerPanel, BorderLayout.NORTH);
            center.add(screenPanel, BorderLayout.CENTER);
            getContentPane().add(center, BorderLayout.CENTER);
        }
        createContent();
    }

    /**
     * @return the panel shown above the screens, null for none
     */
    protected HeaderPanelTS createHeaderPanel() {
        return null;
    }

    /**
     * Adds the program's screens ({@link #addScreen(IScreenTS)}).
     */
    protected void createContent() {
    }

    /**
     * Adds the screen under the next number, 1 for the first.
     */
    protected void addScreen(IScreenTS screen) {
        // Numbers follow the count of screens: the first gets 1 and, after three, the next gets 4.
        addScreen(screen, allScreens == null ? 1 : allScreens.size() + 1);
    }

    /**
     * Shows the screen of the number in the program's mode.
     */
    public void displayScreen(int screenNo) throws Exception {
        // Remembers the number, then shows the screen in the mode last set with setMode, 1 by
        // default.
        currentScreenNo = screenNo;
        showScreen(screenNo, mode);
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }

    public Object getDataObject() {
        return dataObject;
    }

    /**
     * @param mode the mode the screens are shown in from now on
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Hands the text on to the screen shown, as if typed on the keypad; the text of a device's thread
     * (a scale, a reader) reaches the screen on the event thread.
     */
    public void keypadTextEntered(String text) {
        // Called from another thread, it re-posts itself to the event thread and returns at once;
        // on the event thread, text is dropped when no screen is shown.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> keypadTextEntered(text));
        } else if (currentScreen != null) {
            currentScreen.keypadTextEntered(text);
        }
    }

    /**
     * Invoked the first time a window is made visible.
     * @param evt java.awt.event.WindowEvent
     */
    public void windowOpened(WindowEvent evt) {
    }

    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu.  If the program does not
     * explicitly hide or dispose the window while processing
     * this event, the window close operation will be cancelled.
     * @param evt java.awt.event.WindowEvent
     */
    public void windowClosing(WindowEvent evt) {
    }

    public void windowClosed(WindowEvent evt) {
    }

    public void windowIconified(WindowEvent evt) {
    }

    public void windowDeiconified(WindowEvent evt) {
    }

    public void windowActivated(WindowEvent evt) {
        repaint();
    }

    public void windowDeactivated(WindowEvent evt) {
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#getMode()
     */
    public int getMode() {
        return mode;
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#setKeypadEnabled(boolean)
     */
    public void setKeypadEnabled(boolean enabled) {
        // KeypadNumeric.setEnabled disables the panel and its OK button; the digit keys stay
        // enabled.
        keypad.setEnabled(enabled);
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#setKeypadType(int)
     */
    public void setKeypadType(int type) {
        // Only TYPE_DECIMAL enables the decimal point key.
        keypad.setType(type);
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        // Change events from fields reach only the screen shown; before the first showScreen they
        // are dropped.
        if (this.currentScreen != null) {
            this.currentScreen.stateChanged(e);
        }
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#shutDown()
     */
    public void shutDown() {
        if (res == null) {
            res = ABSResourceBundle.getBundle("TSGeneral_Res");
        }
        // When the workstation does not require confirmation, close is true at once; otherwise
        // only an answer of 0 from the dialog closes.
        boolean close = !ABSSettings.getWorkstationSettings().isConfirmClosingClient();
        if (!close) {
            close = 0 == OptionPaneTS.showConfirmDialog(this, res.getString("Are_you_sure_you_want"), res.getString("Warning"),
                    0, 3);
        }

        if (close) {

            // Stop the tasks first
            stopTimerServerShutdownCheck();
            stopLicenseCheckTimer();

            ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();

            // System.exit ends the JVM after logout, so nothing in the program runs after this
            // line.
            System.exit(0);

        }
    }

    /**
     * Cancelling and clearing the field lets initializeTimerForServerShutdownCheck make a new
     * timer later, since it only makes one while the field is null.
     */
    private void stopTimerServerShutdownCheck() {
        if (timerServerShutDownTime != null) {
            timerServerShutDownTime.cancel();
            timerServerShutDownTime = null;
        }

    }

    protected void initializeKeypad() {
        this.keypad = new KeypadNumeric(getDialogInfo());
    }

    public KeypadNumeric getKeypad(){
        return keypad;
    }

    public IScreenTS getCurrentScreen(){
        return currentScreen;
    }


    /**
     * Loads the server API's class by name; when it is absent, shows which library to add and
     * exits with status 0.
     */
    protected static void checkServerJarIncludes() {
        //check if API jar is part of classpath
        try {
            Class.forName(VersionEnum.SERVER_API.getClassToInstantiate());
        } catch (ClassNotFoundException cnfe){
            JOptionPane.showMessageDialog(null, VersionEnum.SERVER_API.getLibraryName() + " should be included in classpath!", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#getScreen(int)
     */
    public IScreenTS getScreen(int id) {
        // Null for an id that no screen was added under.
        return (IScreenTS)this.allScreens.get(id);
    }

    private void initializeTimerForServerShutdownCheck() {
        if(timerServerShutDownTime == null){
            // A daemon timer, so it does not keep the JVM alive; the task first runs 10 seconds
            // after start and then every 60 seconds.
            timerServerShutDownTime = new Timer(true);
            TimerTask timerTask;
            timerTask = new TaskCheckServerShutDownTime(null, this, null, ABSSettings.getCurrentLanguage().getID());
            timerServerShutDownTime.schedule(timerTask, 10000l, 60000l);
        }

    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#startLicenseCheckTimer()
     */
    public void startLicenseCheckTimer() {
        // Each call makes and starts a new timer and replaces the field; its disableLoginMenu does
        // nothing here.
        touchscreenLicenseCheckTimer = new ClientLicenseCheckTimer(this, ABSSettings.getCurrentLanguage().getID()){
            public void disableLoginMenu() {
                //nothing to do
            }
        };
        touchscreenLicenseCheckTimer.startExecutorService();
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IMainApplicationTS#stopLicenseCheckTimer()
     */
    public void stopLicenseCheckTimer() {
        if (touchscreenLicenseCheckTimer != null) {
            touchscreenLicenseCheckTimer.stopExecutorService();
        }
    }

    private static void retrieveABSConveyerBeltRMI32BitProperties(PropertiesChecked properties) {
        // The host defaults to localhost and the port to 58888; a non-numeric port is only logged,
        // and the port keeps its previous value, 0 on the first read.
        absConveyerBeltRMI32BitHost = properties.getProperty("ABSConveyerBeltRMI32BitHost", "localhost");
        try{
            absConveyerBeltRMI32BitPort = Long.parseLong(properties.getProperty("ABSConveyerBeltRMI32BitPort", "58888"));
        }catch (NumberFormatException nfe){
            ExceptionHandler.handleWithLogOnly(nfe, "ABSConveyerBeltRMI32BitPort needs to be a numeric value!");
        }
    }

    public static String getABSConveyerBeltRMI32BitHost() {
        return absConveyerBeltRMI32BitHost;
    }

    public static long getABSConveyerBeltRMI32BitPort() {
        return absConveyerBeltRMI32BitPort;
    }

}
