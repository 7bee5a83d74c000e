/*
 * Hosts the TS client's main window together with the static start-up steps that have to run
 * before the window is built. initialize sets the look and feel, starts the application, checks
 * the class path and library versions, and calls getInfo to resolve the workstation.
 * checkRetrieveServer then configures the printing engine from absclient.properties and server
 * settings. The frame keeps numbered screens in a table and shows one at a time through
 * showScreen, which closes the previous screen, sets the new one's mode and pushes parameters into
 * it through reflective setters. The workstation code, user and logged state are static, so every
 * instance shares them, and most start-up failures show a message and end the JVM instead of
 * throwing.
 */
package obvatia.ts.newts;

import obvatia.ABSTSApplication;
import obvatia.InitLogger;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.forms.JABSFrame;
import obvatia.newprintingengine.ABSTSSwingViewerContext;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.SwingViewerContextFactory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.IABSDialogError;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import com.inet.viewer.SwingReportViewer;
import com.inet.viewer.SwingViewerContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * Description : This class represents the main application in the TS
 */

public class MainApplicationNewTS extends JABSFrame implements WindowListener, IMainApplicationNewTS {
    /**
     * Loaded by initialize and read by setVersion, setTitle, shoutDown and the error dialogs, so
     * initialize must run before the constructor, whose setVersion call would otherwise fail on a
     * null bundle.
     */
    private static ABSResourceBundle resTSGeneral;
    protected JABSFaddingLabel titleLabel;
    protected JLabel lblVersion;
    /**
     * Shared by every screen panel, because showScreen builds a new screenPanel each time but
     * keeps reusing this layout.
     */
    private CardLayout cardLayout;
    private JPanel screenPanel;
    /**
     * Created on the first addScreen call, so addScreen has to run before showScreen or getScreen;
     * keys are the screen ids, which also serve as card names.
     */
    private transient Hashtable<Integer, IScreenTSNewTS> allScreens;
    private transient IScreenTSNewTS currentScreen;
    private String title = "ABSSolute";
    private String version = null;
    /**
     * Static, so the values set through the instance setters are seen by every frame; getInfo sets
     * pc to the station number.
     */
    private static String pc, user;
    private static boolean loggedState;
    /**
     * Point where the last mouse press landed, in content-pane coordinates; moveDlg measures drag
     * distance from it.
     */
    private Point initialClick;
    private transient MouseAdapter mouseAdapter;
    private transient MouseMotionAdapter mouseMotionAdapter;
    /**
     * Last size reported by componentResized; the drag handler compares it with the minimum window
     * size to decide whether the frame may be moved by hand.
     */
    private Dimension newSize;

    static {
        // use the legacy merge sort for array and collection sorting
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        pc = "";
        user = "";
        loggedState = false;
    }

    /**
     * Builds the components, takes the client version from package metadata, and installs the
     * resize, press and drag handlers that keep a minimum-size frame centred and movable.
     */
    public MainApplicationNewTS(DTODialogInfo dialogInfo) {
        super(dialogInfo);
        currentScreen = null;
        //make sure that the font size in delivery note dialog is OK
        ABSSettings.setDeliveryNoteFont();
        String clientVersion = null;
        createAndLayoutComponents();
        // In debug working mode the search is skipped, so clientVersion stays null and the title
        // ends with the text null.
        if (!ExceptionHandler.isDebugWorkingMode()) {
            Package aPackages[] = Package.getPackages();
            // take the client version from the specification version of the obvatia.ts package
            for (int i = 0; i < aPackages.length; i++) {
                // The first package named obvatia.ts wins; if none is found, the version also
                // stays null.
                if (("obvatia.ts").equals(aPackages[i].getName())) {
                    clientVersion = aPackages[i].getSpecificationVersion();
                    break;
                }
            }
        }
        setVersion(clientVersion);
        addWindowListener(this);
        setIconImage(Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/obvatia/icons/NewLook/abslogo.png")));
        // The close button alone never closes the frame, since windowClosing is empty; exiting
        // goes through shoutDown.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                newSize = e.getComponent().getBounds().getSize();
                // Prevent of setting the new position of Main Frame to 0,0 after minimizing from full screen mode
                if ((TSSettingsNewTS.DIM_MINIMUM_WINDOW.getHeight() == newSize.getHeight())
                        && (TSSettingsNewTS.DIM_MINIMUM_WINDOW.getWidth() == newSize.getWidth())) {
                    Point p = new Point(0, 0);
                    Dimension df = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dthis = newSize;
                    p.move((int) (df.getWidth() - dthis.getWidth()) / 2, (int) (df.getHeight() - dthis.getHeight()) / 2);
                    e.getComponent().setLocation(p);
                }
            }
        });
        mouseAdapter = new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                initialClick = e.getPoint();
                getComponentAt(initialClick);
            }
        };
        mouseMotionAdapter = new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                Dimension df = Toolkit.getDefaultToolkit().getScreenSize();
                // Dragging is allowed only when the screen is not exactly the minimum size and the
                // frame has exactly the minimum size in both dimensions, so a maximized frame
                // cannot be dragged.
                if ((TSSettingsNewTS.DIM_MINIMUM_WINDOW.getHeight() != df.getHeight())
                        && (TSSettingsNewTS.DIM_MINIMUM_WINDOW.getWidth() != df.getWidth())
                        && TSSettingsNewTS.DIM_MINIMUM_WINDOW.getHeight() == newSize.getHeight()
                        && TSSettingsNewTS.DIM_MINIMUM_WINDOW.getWidth() == newSize.getWidth()) {
                    moveDlg(e);
                }
            }
        };
        // Both handlers sit on the content pane, so press and drag points are measured relative to
        // it.
        getContentPane().addMouseListener(mouseAdapter);
        getContentPane().addMouseMotionListener(mouseMotionAdapter);
    }

    /**
     * Must be called before the frame is created; the steps run in order because each check relies
     * on startUp having read the settings and on the class path being valid.
     */
    public static void initialize(String args[]) throws Exception {
        try {
            resTSGeneral = ABSResourceBundle.getBundle("TSGeneral_Res");
            System.setProperty("swing.noxp", "true");
            // use the Nimbus look and feel for a common look across all platforms
            try {
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                        break;
                    }
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                // A look-and-feel failure is only logged, so the default look and feel stays and
                // start-up continues.
                Logger.getLogger(JABSOptionPane.class.getName()).log(Level.SEVERE, null, ex);
            }
            TSSettingsNewTS.initUI();
            // TSDlgError is handed over here, so later error dialogs use its single-button
            // presentation.
            ABSTSApplication.startUp(args, new TSDlgError());

            String classPath = System.getProperty("java.class.path", ".");
            // Server.jar is not allowed in the classpath
            if (classPath.toLowerCase().contains("\\server.jar")) {
                JOptionPane.showMessageDialog(null,
                        "Server.jar should NOT be included in CLASSPATH !",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            // make sure the server API library is included in the classpath, otherwise stop the client
            if (ABSTSApplication.getManualAbsVersion() == null && classPath.toLowerCase().indexOf(VersionEnum.SERVER_API.getLibraryName()) == -1) {
                JOptionPane.showMessageDialog(null,
                        VersionEnum.SERVER_API.getLibraryName() + " should be included in CLASSPATH !",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            if (ABSTSApplication.getManualAbsVersion() == null) {
                // verify that the server API classes can be loaded
                checkServerJarIncludes();
            }
            // further on verifies the correct version of libraries that should not differ from each other
            boolean noRevision = false;
            // Flags are matched without regard to case, with either a dash or a slash prefix;
            // noFullScreen is set here, before checkWindowState reads it.
            for (int i = 0; i < args.length; i++) {
                // there is parameter to disable the version check (logged revision number checking)
                if ("-NOREVISION".equalsIgnoreCase(args[i]) || "/NOREVISION".equalsIgnoreCase(args[i])) {
                    noRevision = true;
                }
                // parameter to disable the full screen mode
                if ("-NOFULLSCREEN".equalsIgnoreCase(args[i]) || "/NOFULLSCREEN".equalsIgnoreCase(args[i])) {
                    noFullScreen = true;
                }
            }
            // A failed version check ends the process with status 1.
            if (ABSTSApplication.getManualAbsVersion() == null && !ABSTSApplication.checkLibrariesVersion(noRevision)) {
                System.exit(1);
            }
            // getInfo needs the station number read during startUp, so it has to follow it.
            getInfo();
            InitLogger.initLogger(ABSTSApplication.getFolders().getUserConfigFolder() + File.separator + "log4j.properties");
        } catch (MissingResourceException mre) {
            JOptionPane.showMessageDialog(null,
                    "Resources.jar should be included in classpath!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.addToLogNoDialogMessage("ERROR: " + mre.getMessage() + "\nCheck if resources.jar is included in classpath.");
            System.exit(0);
        }
    }

    static GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0];
    // when set, the client application runs in windowed mode instead of full screen
    private static boolean noFullScreen = false;

    /**
     * Centres the frame and enforces the minimum size; unless full screen was disabled, it then
     * maximizes and sizes the frame to the whole screen.
     */
    public void checkWindowState() {
        setLocationRelativeTo(null);
        setMinimumSize(TSSettingsNewTS.DIM_MINIMUM_WINDOW);
        if (!noFullScreen) {
            setExtendedState(MAXIMIZED_BOTH);
            Dimension df = Toolkit.getDefaultToolkit().getScreenSize();
            setSize(df);
        }
    }

    /**
     * Other states, such as iconified or normal, always reach the superclass.
     */
    @Override
    public void setExtendedState(int state) {
        // in no-full-screen mode ignore any request to maximize the window
        if ((noFullScreen) && (state == MAXIMIZED_BOTH)) {
            return;
        }
        super.setExtendedState(state);
    }

    /**
     * Calling getInstance first turns a failed connection, which shows up here as a
     * NullPointerException, into a dialog and exit status 1.
     */
    public static void getInfo() throws Exception {
        try {
            ProxyAppServer.getInstance();
        } catch (NullPointerException erse) {
            ExceptionHandler.handleWithDialog(erse, "Connection with the application server cannot be established!\nPlease check settings in absclient.properties!");
            System.exit(1);
        }
        Workstation ws = null;
        try {
            // An unknown station number raises ExhaustedResultSetException; pc and the workstation
            // settings are set only after a successful lookup.
            ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber(ABSTSApplication.getStationNumber());
            pc = ABSTSApplication.getStationNumber();
            ABSSettings.setWorkstationSettings(ws);
        } catch (ExhaustedResultSetException erse) {
            ExceptionHandler.handleWithDialog(erse, "Station Number defined in absclient.properties does not exist!");
            System.exit(1);
        }
    }

    /**
     * The frame position cancels out, so the shift is just the drag point minus the press point;
     * with the frame at (200,300), a press at (100,10) and a drag to (130,25), the frame moves to
     * (230,315).
     */
    private void moveDlg(MouseEvent e) {
        int thisX = getLocation().x;
        int thisY = getLocation().y;

        // Determine how much the mouse moved
        // since the initial click
        int xMoved = (thisX + e.getX()) - (thisX + initialClick.x);
        int yMoved = (thisY + e.getY()) - (thisY + initialClick.y);

        // Move window to this position
        int x = thisX + xMoved;
        int y = thisY + yMoved;
        setLocation(x, y);
    }

    /**
     * Reads absclient.properties and server settings to set up the printing engine and its report
     * server; it needs getInfo to have set the workstation settings, which it reads for the
     * logging info and cluster.
     */
    public static void checkRetrieveServer() throws Exception {
        try {
            ABSTSApplication.retrieveSettings();
            PropertiesChecked prop = new PropertiesChecked(null);
            // The file name is appended to the folder path directly, so the folder value is
            // expected to end with a separator.
            prop.load(new FileInputStream(ABSTSApplication.getFolders().getUserConfigFolder() + "absclient.properties"));
            PrintingEngineManager.getInstance().setZoom(LastUserProperties.getZoomLevelPreviewerNew());
            // set the factory for creation the custom SwingViewerContext for the TS application
            PrintingEngineManager.getInstance().setSwingViewerContextfactory(new TSSwingViewerContextfactory());
            // Only the value true, in any case, enables cluster logging; a missing key or any
            // other text leaves it off.
            String rptSrvClusterLogging = prop.getProperty("ReportServerLogging", "false", false); // true/everything else false
            boolean rptSrvClusterLoggingEnabled = "true".equalsIgnoreCase(rptSrvClusterLogging);
            PrintingEngineManager.getInstance().setClosePreviewAfterPrint(true);
            PrintingEngineManager.getInstance().setStartedFromClient(false);
            // the ascii charset is retrieved before the report server configuration
            int asciiCharset = getSSAsciiCharset();
            ReportServer rs = new ReportServer();
            rs.setActive(false);
            // Falls back to NSServer when NSReportServerHost is absent, and the host doubles as
            // the description.
            rs.setHostName(prop.getProperty("NSReportServerHost", prop.getProperty("NSServer", false)));
            rs.setDescription(rs.getHostName());
            // A non-numeric port makes parseInt throw, which the general catch below turns into an
            // error dialog and exit status 0.
            rs.setPortNumber(Integer.parseInt(prop.getProperty("NSReportServerHTTPPort", "9000")));
            // RMI port lookup order: NSReportServerRMIPort, then NSRMIreportport, then 2004.
            rs.setRMIPortNumber(Integer.parseInt(prop.getProperty("NSReportServerRMIPort", prop.getProperty("NSRMIreportport", "2004"))));
            // Initialize the PrintingEngine
            PrintingEngineManager.DbLoggingInfo dbl
                    = new PrintingEngineManager.DbLoggingInfo(
                    ProxyAppServer.getInstance().getSysUserProfile().getName(),
                    ABSSettings.getWorkstationSettings().getCode(),
                    ABSSettings.getCurrentBusinessUnit().getCode());

            // The report server object built above serves as the configured server, and its host
            // and port are passed again separately.
            PrintingEngineManager.getInstance().initializeConfiguration(
                    ProxyAppServer.getInstance().getReportServerClusterProvider(null),
                    LastUserProperties.getZoomLevelPreviewer(),
                    rptSrvClusterLoggingEnabled,
                    true,
                    ABSStringUtils.getCharsetForSystemSetting(asciiCharset),
                    dbl, // parameters for db logging
                    rs,
                    rs.getHostName(),
                    rs.getPortNumber());
            // The workstation cluster and code are set only after initializeConfiguration, and
            // cluster 0 is then taken as the report server's default.
            PrintingEngineManager.getInstance().setWorkstationCluster(ABSSettings.getWorkstationSettings().getReportServerCluster());
            PrintingEngineManager.getInstance().setWorkstationCode(ABSSettings.getWorkstationSettings());
            rs.setReportServerCluster(PrintingEngineManager.getInstance().getDefaultReportServerCluster(0));
            // set the name of the report server connected to
            String reportServerName = null;
            // Same fallback as the host above: NSReportServerHost first, then NSServer, this time
            // with the flag set to true.
            reportServerName = prop.getProperty("NSReportServerHost", false);
            if (reportServerName == null) {
                reportServerName = prop.getProperty("NSServer", true);
            }

            PrintingEngineManager.getInstance().setReportServerName(reportServerName);
        } catch (MissingResourceException mre) {
            JOptionPane.showMessageDialog(null,
                    "Resources.jar should be included in classpath!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.addToLogNoDialogMessage("ERROR: " + mre.getMessage() + "\nCheck if resources.jar is included in classpath.");
            System.exit(0);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.addToLogNoDialogMessage("ERROR: " + e.getMessage() + "\n" + e.toString());
            System.exit(0);
        }
    }

    /**
     * Reads the integer EXPORTCHARSET server setting, which ABSStringUtils maps to the charset
     * handed to the printing engine.
     */
    private static int getSSAsciiCharset() {
        return ProxyAppServer.getInstance().getIntegerSettingValue("EXPORTCHARSET");
    }

    /**
     * Registers this frame with the server proxy and the exception handler as parent window, packs
     * it, and hides the splash screen that startUp provided.
     */
    public void complete() {
        ProxyAppServer.getInstance().setMainFrame(this);
        ExceptionHandler.setParentFrame(this);
        pack();
        ABSTSApplication.getSplashScreen().setVisible(false);
    }

    /**
     * The version label takes the north slot of the title label's east panel, leaving south for
     * setCOMPanel; screenPanel fills the centre of the content pane.
     */
    private void createAndLayoutComponents() {
        titleLabel = new JABSFaddingLabel();
        lblVersion = new JLabel();
        lblVersion.setText("Weight-unit 1.03-a  Certified: TC6653 CRC: 7866787D");
        lblVersion.setForeground(Color.white);
        titleLabel.getEastPanel().setLayout(new BorderLayout());
        titleLabel.getEastPanel().add(lblVersion, BorderLayout.NORTH);
        cardLayout = new CardLayout();
        screenPanel = new JPanel();
        screenPanel.setLayout(cardLayout);
        JLabel dummyLabel1 = new JLabel();
        dummyLabel1.setPreferredSize(new Dimension(5, 5));
        getContentPane().add(screenPanel, BorderLayout.CENTER);
    }

    /**
     * The frame title combines the screen title, a bundle text and the version, while the title
     * label shows the plain title, which showScreen later extends with the screen's own title.
     */
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title + resTSGeneral.getString("super_Title") + version);
        titleLabel.setText(title);
    }

    public void setVersion(String version) {
        this.version = version;
        super.setTitle(title + resTSGeneral.getString("super_Title") + version);
    }

    public void setWeighUnitVersionVisible(boolean visible) {
        lblVersion.setVisible(visible);
    }

    /**
     * A null panel is ignored; otherwise the panel takes the south slot of the title label's east
     * panel.
     */
    public void setCOMPanel(JPanel panel) {
        if (panel != null) titleLabel.getEastPanel().add(panel, BorderLayout.SOUTH);
    }

    public void removeCOMPanel(JPanel panel) {
        if (panel != null) titleLabel.getEastPanel().remove(panel);
    }

    /**
     * Only JPanel implementations are accepted, because the screen is added as a card; re-using an
     * id replaces the table entry.
     */
    public void addScreen(IScreenTSNewTS screen, int id) {
        if (screen instanceof JPanel) {
            screen.setTSParent(this);
            if (allScreens == null) {
                allScreens = new Hashtable<Integer, IScreenTSNewTS>();
            }
            allScreens.put(id, screen);
            screenPanel.add((JPanel) screen, id + "");
            screen.setScreenNumber(id);
        } else {
            throw new IllegalArgumentException("screen is not instanceof JPanel!");
        }
    }

    /**
     * An unknown id returns at once and leaves the current screen open; otherwise the current
     * screen is closed and the content pane is rebuilt to hold only the chosen screen.
     */
    public void showScreen(int id, int mode, HashMap params) {
        if (!allScreens.containsKey(id)) return;
        closeCurrentScreen();
        IScreenTSNewTS screen = allScreens.get(id);
        currentScreen = screen;
        // removeAll clears everything in the content pane, including anything added to it outside
        // this class.
        getContentPane().removeAll();
        screenPanel = new JPanel();
        screenPanel.setLayout(cardLayout);
        getContentPane().add(screenPanel, BorderLayout.CENTER);
        screenPanel.add((JPanel) screen, id + "");
        cardLayout.show(screenPanel, String.valueOf(id));
        if (currentScreen.getTitle() != null) {
            titleLabel.setText(title + " - " + currentScreen.getTitle());
        } else {
            titleLabel.setText(title);
        }
        // Mode and initial mode are applied before the parameters, so setter calls can override
        // what setInitialMode set.
        currentScreen.setMode(mode);
        currentScreen.setInitialMode();
        if (params != null) {
            // inject the provided parameters in this screen
            Set keys = params.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                // Keys must be Strings, or the cast throws; example: key orderId with Integer 7
                // calls setOrderId(int) on the screen.
                String key = (String) it.next();
                Object val = params.get(key);

                setField(screen, key, val);
            }
        }
        revalidate();
        repaint();
        setVisible(true);
    }

    /**
     * currentScreen is not cleared here, so it keeps pointing at the closed screen until the next
     * showScreen.
     */
    public void closeCurrentScreen() {
        if (null != currentScreen) {
            currentScreen.close();
        }
    }

    /**
     * Builds the setter name by capitalising the first letter and looks it up by the value's
     * runtime class; any failure, including an empty name, is shown in a dialog instead of being
     * thrown.
     */
    public void setField(Object screen, String paramName, Object paramValue) {
        try {
            Class cls = screen.getClass();
            if (paramValue == null) {
                return; // a null value gives no type to look up the setter with
            }
            Class paramClass = paramValue.getClass();
            // Integer, Boolean and Long values are looked up as int, boolean and long, so the
            // setter must take the primitive type; other values need a public setter whose
            // parameter is exactly their class.
            if (paramValue instanceof java.lang.Integer) {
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
            m.invoke(screen,args);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Method set: " + paramName);
        }
    }

    /**
     * Shows the screen in mode 0 without parameters.
     */
    public void showScreen(int id, int mode) {
        showScreen(id, mode, null);
    }

    public void showScreen(int id) {
        showScreen(id, 0);
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Repaints on activation so the frame is redrawn when it comes back to the front.
     */
    public void windowActivated(WindowEvent e) {
        repaint();

    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Always reports mode 1, whatever mode the current screen has.
     */
    public int getMode() {
        return 1;
    }

    /**
     * Forwards the event to the current screen and ignores it when no screen has been shown yet.
     */
    public void stateChanged(ChangeEvent e) {
        if (currentScreen != null) {
            currentScreen.stateChanged(e);
        }
    }

    /**
     * Asks for confirmation only when the workstation settings require it; on yes, or when no
     * confirmation is needed, it logs out, updates the user timestamp and exits with status 0,
     * while on no nothing happens.
     */
    public void shoutDown() {
        boolean close = !ABSSettings.getWorkstationSettings().isConfirmClosingClient();

        if (!close) {
            close = (JOptionPane.YES_OPTION == OptionPaneTS.showConfirmDialog(this,
                    resTSGeneral.getString("Are_you_sure_you_want"),
                    resTSGeneral.getString("Warning"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE));
        }
        if (close) {
            ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
            System.exit(0);
        }
    }

    public IScreenTSNewTS getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Class.forName both loads and initialises the server API class, so a missing library is
     * caught here and ends the process with status 0.
     */
    private static void checkServerJarIncludes() {
        try {
            Class.forName(VersionEnum.SERVER_API.getClassToInstantiate());
        } catch (ClassNotFoundException cnfe) {
            JOptionPane.showMessageDialog(null,
                    VersionEnum.SERVER_API.getLibraryName() + " should be included in classpath!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    /**
     * Returns null for an id that was never added.
     */
    public IScreenTSNewTS getScreen(int id) {
        return allScreens.get(id);
    }


    /**
     * Writes a static field, so the change is seen by every instance.
     */
    public void setPc(String value) {
        pc = value;
    }

    public String getPc() {
        return pc;
    }

    public void setUser(String value) {
        user = value;
    }

    public String getUser() {
        return user;
    }

    public void setLoggedState(boolean logged) {
        loggedState = logged;
    }

    public boolean getLoggedState() {
        return loggedState;
    }

    /**
     * All four showDialogError overloads show only the friendly message in a single-button error
     * dialog and drop the details text; showDialogErrorFromComponent shows nothing.
     */
    public static class TSDlgError implements IABSDialogError {
        @Override
        public void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage) {
            JABSOptionPane.showConfirmDialog(dialogInfo, parent, errorFriendlyMessage, resTSGeneral.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }

        @Override
        public void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage, String errorDetailsMessage) {
            JABSOptionPane.showConfirmDialog(dialogInfo, parent, errorFriendlyMessage, resTSGeneral.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }

        @Override
        public void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage) {
            JABSOptionPane.showConfirmDialog(dialogInfo, parent, errorFriendlyMessage, resTSGeneral.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }

        @Override
        public void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage, String errorDetailsMessage) {
            JABSOptionPane.showConfirmDialog(dialogInfo, parent, errorFriendlyMessage, resTSGeneral.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }

        @Override
        public void showDialogErrorFromComponent(DTODialogInfo dialogInfo, Component parent,
                                                 String errorFriendlyMessage, String errorDetailsMessage) {
        }
    }

	/**
	 * Handed to PrintingEngineManager by checkRetrieveServer, so every report viewer gets an
	 * ABSTSSwingViewerContext.
	 */
	static class TSSwingViewerContextfactory extends SwingViewerContextFactory {
		public SwingViewerContext createSwingViewerContext(SwingReportViewer viewer) {
			return new ABSTSSwingViewerContext(viewer);
		}
	}
}
