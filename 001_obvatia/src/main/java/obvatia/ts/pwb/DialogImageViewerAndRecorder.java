/*
 * Shows the stored images of one item page by page and, in VIEW_AND_RECORDER mode, also captures
 * new images from a webcam and uploads them. The constructor builds the tabs, then a background
 * thread fetches the item's images from the app server and hands them to the event thread, which
 * shows page 0. currentImages and currentPageNumber are the shared state that paging, delete, memo
 * update and save all read and change, while capturedImage holds a snapshot between Capture and
 * Save or Discard. A second thread polls the camera status and swaps the recorder view to match.
 * Every close path ends in dispose, which may ask to save a pending capture, interrupts the
 * loader, tells the camera thread to stop and reports the image count to the parent.
 */
package obvatia.ts.pwb;

import obvatia.ABSClientUtils;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.diagnostics.CaptureWebcam;
import obvatia.forms.JABSDialog;
import obvatia.forms.garment.JABSScrollablePicture;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSRemarkDialog;
import obvatia.ts.ButtonTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

public class DialogImageViewerAndRecorder extends JABSDialog implements ActionListener {
	/**
	 * VIEW_ONLY builds only the viewer tab, so the recorder widgets, the camera and its polling
	 * thread are never created in that mode.
	 */
	public static enum Mode { VIEW_AND_RECORDER, VIEW_ONLY };
	public static enum ScreenMode { NORMAL_CLIENT, TS_CLIENT };
	/**
	 * The number held by each constant is passed as the image type to both the image fetch and the
	 * image create calls on the server.
	 */
	public static enum PackageType { GARMENT(3),
							RESIDENTIAL(4);
							private int v;
							private PackageType( int v ) { this.v=v; }
							/**
							 * The value lives on the enum constant itself, so setting it affects
							 * every later use of that constant, not only this dialog.
							 */
							public void setImageType(int v ) { this.v=v; }
							public int getImageType() { return v; }
	};
	private transient ABSResourceBundle res;
	private IParentOfImageViewerAndRecorderDialog parentDialog;

	private Mode mode;
	private ScreenMode screenMode;
	private PackageType packageType;
	/**
	 * Key of the item whose images are listed, created and counted; it is sent unchanged to the
	 * server calls.
	 */
	private long itemId;

	/**
	 * Stays null until the loader thread has delivered its list, and is set back to null by
	 * dispose; an empty list means the item has no images.
	 */
	private ArrayList<Image> currentImages;
	/**
	 * Zero-based index of the shown image; setPage keeps it at 0 when there are no images.
	 */
	private int currentPageNumber;
	
	private JABSFaddingLabel titleLabel;
	private JLabel lblIdCode;
	private JABSRedisplayField txtIdCode;
	private JLabel lblProduct;
	private JABSRedisplayField txtProduct;
	private JLabel lblSize;
	private JABSRedisplayField txtSize;
	private JLabel lblCustomer;
	private JABSRedisplayField txtCustomer;
	private JLabel lblWearerClient;
	private JABSRedisplayField txtWearerClient;

	private JTabbedPane tabbedPane;
	private JABSFaddingLabel lblImageViewerTitle;
	private JLabel lblImageTaken;
	private JABSRedisplayField txtImageTaken;
	private JABSRedisplayField txtPage;	
	private JABSScrollablePicture lblViewImage;
	private JABSFaddingLabel lblMemo1;
	private JTextPane txtMemo1;
	private ButtonTS btnPrevious = null;
	private ButtonTS btnNext = null;
	private ButtonTS btnDelete = null;
	private ButtonTS btnMemo1 = null;
	private ButtonTS btnQuit1 = null;
	
	private JABSFaddingLabel lblImageRecorderTitle;
	private JScrollPane scrollPane1;
	private CaptureWebcam panelWebcam;
	private JABSFaddingLabel lblMemo2;
	private JTextPane txtMemo2;
	private ButtonTS btnCapture;
	private ButtonTS btnDiscard;
	private ButtonTS btnSave;
	private ButtonTS btnMemo2;
	private ButtonTS btnQuit2;

	/**
	 * JPEG bytes of the last capture that has been neither saved nor discarded; together with an
	 * enabled Discard button it marks an unsaved capture.
	 */
	private byte[] capturedImage;
	
	// 0 = starting, 1 = ready, anything else = no camera
	private int cameraStatus;
	/**
	 * Read by the camera polling thread on each pass; once set, the loop ends after its current
	 * sleep.
	 */
	private boolean shouldStopWebCam;
	
	private transient MyLoadDataThread loadDataThread;
	
	/**
	 * One formatter shared by every instance, used both for the "image taken" field and for the
	 * name given to new captures.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
	private DTODialogInfo dialogInfo;

	public DialogImageViewerAndRecorder( DTODialogInfo dialogInfo, Window parentWindow,
				IParentOfImageViewerAndRecorderDialog parentDialog, 
				Mode mode,
				ScreenMode screenMode,
				PackageType packageType,
				long itemId ) {
		// Application-modal, so while the dialog is shown the other windows of the application
		// take no input.
		super( dialogInfo, parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
		res = ABSResourceBundle.getBundle("DialogImageViewerAndRecorder_Res");
		this.dialogInfo = dialogInfo;
		this.parentDialog = parentDialog;
		this.mode = mode;
		this.screenMode = screenMode;
		this.packageType = packageType;
		this.itemId = itemId;
		// The shared formatter is adjusted again on each construction before any date is
		// formatted.
		ABSClientUtils.correctCLDRFirstDayOfWeekFormatterIfISO(dateFormat);
		try{
			// The widgets must exist before the loader starts, because the loaded data is written
			// straight into them; a failure here is only reported and construction continues.
			jbInit();
		} catch(Exception e){
			ExceptionHandler.handle(e);
		}
		loadDataThread = new MyLoadDataThread();
		loadDataThread.start();
		setTitle(res.getString("titleLabel_Text"));			
		// Closing from the window frame does nothing by itself; the listener below routes it to
		// dispose so the unsaved-capture prompt still runs.
		setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MyWindowListener());
	}

	private void jbInit(){
 		titleLabel = new JABSFaddingLabel();
 		titleLabel.setText(res.getString("titleLabel_Text"));
		titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));

		lblIdCode = new JLabel();
		lblIdCode.setText(res.getString("lblIdCode"));
		txtIdCode = new JABSRedisplayField();
		txtIdCode.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);

		lblProduct = new JLabel();
		lblProduct.setText(res.getString("lblProduct"));
		txtProduct = new JABSRedisplayField();
		txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD );

		lblSize = new JLabel();
		lblSize.setText(res.getString("lblSize"));
		txtSize = new JABSRedisplayField();
		txtSize.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("lblCustomer"));
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		
		lblWearerClient = new JLabel();
		// Initial caption only; showDialog sets it again from the package type and the pool flag.
		if(packageType==PackageType.GARMENT)
			lblWearerClient.setText(res.getString("lblWearer"));
		else
			lblWearerClient.setText(res.getString("lblClient"));
		txtWearerClient = new JABSRedisplayField();
		txtWearerClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		
		ABSGridBagPanel northPanel = new ABSGridBagPanel(getDialogInfo());
		int row=1;
		
		// Rows are counted from 1 and row is advanced after each line so every label and field
		// pair sits on its own row.
		northPanel.addFilledComponent(titleLabel, row, 1, 4, 1, 2);
		row++;
		northPanel.addComponent(lblIdCode, row, 1, 1, 1);
		northPanel.addComponent(txtIdCode, row, 2, 2, 1);
		row++;
		northPanel.addComponent(lblProduct, row, 1, 1, 1);
		northPanel.addFilledComponent(txtProduct, row, 2, 3, 1, 2);
		row++;
		northPanel.addComponent(lblSize, row, 1, 1, 1);
		northPanel.addFilledComponent(txtSize, row, 2, 3, 1, 2);
		row++;
		northPanel.addComponent(lblCustomer, row, 1, 1, 1);
		northPanel.addFilledComponent(txtCustomer, row, 2, 3, 1, 2);
		row++;
		northPanel.addComponent(lblWearerClient, row, 1, 1, 1);
		northPanel.addFilledComponent(txtWearerClient, row, 2, 3, 1, 2);
		row++;
		
		jbInitViewImageTab();
		ABSGridBagPanel panelViewer = initializeViewerPanel();
		
		ABSGridBagPanel panelRecorder=null;
		// The recorder panel is built only in this mode, and building it also starts the camera
		// thread.
		if(mode==Mode.VIEW_AND_RECORDER) {
			jbInitCameraTab();
			panelRecorder = initializeCameraPanel();
		}

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(res.getString("tabViewer"), panelViewer);
		if(mode==Mode.VIEW_AND_RECORDER){
			tabbedPane.addTab(res.getString("tabRecorder"), panelRecorder);
			// F6 is bound for the whole focused window, so it jumps to the recorder tab wherever
			// the focus is; the binding fires on key release.
			tabbedPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,true) ,"tabRecorder");
			tabbedPane.getActionMap().put("tabRecorder", new AbstractAction("tabRecorder"){
			    public void actionPerformed(ActionEvent evt) {
			    	tabbedPane.setSelectedIndex(1);
			    }
			});
		}
		// Index 1 is the recorder tab, which exists only in VIEW_AND_RECORDER mode. Entering it
		// redraws the camera view from the current cameraStatus; leaving it with an unsaved
		// capture asks whether to keep it.
		tabbedPane.addChangeListener((ChangeEvent e) -> {
			if(tabbedPane.getSelectedIndex()==1){
				if(cameraStatus==1){							
					// A pending capture stays on screen instead of being replaced by the live
					// camera view.
					if(!btnDiscard.isEnabled() || capturedImage==null) {
						scrollPane1.setViewportView(panelWebcam);
					}
					btnCapture.setEnabled(true);
				} else if(cameraStatus==0){
					scrollPane1.setViewportView(new JLabel(res.getString("lblPrepareCamera"),SwingConstants.CENTER));
					btnCapture.setEnabled(false);
				} else{
					scrollPane1.setViewportView(new JLabel(res.getString("lblNoCamera"),SwingConstants.CENTER));
					btnCapture.setEnabled(false);
				}
				// Forces the swapped viewport to be laid out and painted again.
				scrollPane1.updateUI();
			} else {
				// Leaving the recorder with an unsaved capture: Cancel switches back to the
				// recorder, Yes saves then resets the recorder, No only resets it.
				if(btnDiscard.isEnabled() && capturedImage!=null){
					int ret;
					if(screenMode==ScreenMode.TS_CLIENT ) {
						ret = OptionPaneTS.showConfirmDialog(getParent(),
											res.getString("msgQuit"),
											res.getString("Warning"),
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.QUESTION_MESSAGE);
					}else {
						ret = JOptionPane.showConfirmDialog(getParent(),
											res.getString("msgQuit"),
											res.getString("Warning"),
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.QUESTION_MESSAGE);
					}
					if(ret==JOptionPane.CANCEL_OPTION)
						tabbedPane.setSelectedIndex(1);
					// OK_OPTION has the same value as YES_OPTION in JOptionPane, so this branch is
					// the Yes answer.
					if(ret==JOptionPane.OK_OPTION){
						saveImage();
						actionDiscard();
					}
					if(ret==JOptionPane.NO_OPTION){
						actionDiscard();
					}
				}
			}
		});
		// Unlike F6, F5 works only while the tab pane itself has the focus.
		tabbedPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0,true) ,"tabViewer");
		tabbedPane.getActionMap().put("tabViewer", new AbstractAction("tabViewer"){
		    public void actionPerformed(ActionEvent evt) {
		    	tabbedPane.setSelectedIndex(0);
		    }
		});
		// Taking the arrow keys away from the tab pane keeps them free for the Previous and Next
		// bindings instead of switching tabs.
		tabbedPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"),"none");
		tabbedPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"),"none");
		
		getContentPane().add(northPanel,BorderLayout.NORTH);
		getContentPane().add(tabbedPane,BorderLayout.CENTER);
	}

	/**
	 * Layout in rows: title, capture time with the page counter on the right, the image over four
	 * rows, memo label, memo text over two rows, then the buttons over two rows.
	 */
	private ABSGridBagPanel initializeViewerPanel(){
		// A local that shadows the field, so the scrollPane1 field always refers to the recorder's
		// pane.
		JScrollPane scrollPane1 = new JScrollPane(lblViewImage);
		JScrollPane scrollPane2 = new JScrollPane(txtMemo1);
		scrollPane1.setPreferredSize(new Dimension(600, 300));
		scrollPane2.setPreferredSize(new Dimension(600, 80));
		
		ABSGridBagPanel panel = new ABSGridBagPanel(getDialogInfo());
		int row=1;
		panel.addFilledComponent(lblImageViewerTitle, row, 1, 4, 1, 2);
		row++;
		panel.addComponent(lblImageTaken,row, 1,1,1);
		panel.addComponent(txtImageTaken,row, 2,1,1);
		panel.addAnchoredComponent(txtPage,row, 4,1,1, GridBagConstraints.EAST);
		row++;
		final int COLS1=4;
		JPanel bp = new JPanel(new BorderLayout());
		bp.add(scrollPane1, BorderLayout.CENTER);
		panel.addFilledComponent(bp, row, 1, COLS1, 4,1);
		row+=4;

		panel.addFilledComponent(lblMemo1, row, 1, 4, 1, 2);
		row++;
		final int COLS2=2;
		panel.addFilledComponent(scrollPane2, row, 1, COLS1, COLS2, 1);
		row+=COLS2;

		JPanel buttonsPanel1 = new JPanel();
		// With the recorder present the memo button is left out, so the grid has 4 cells; in
		// VIEW_ONLY it gets a fifth cell for the memo button.
		int cols = 4;
		if (mode!=Mode.VIEW_AND_RECORDER)
			cols++;
		buttonsPanel1.setLayout(new GridLayout(1,cols,4,1));
		buttonsPanel1.add(btnPrevious);
		buttonsPanel1.add(btnDelete);
		if (mode!=Mode.VIEW_AND_RECORDER)
			buttonsPanel1.add(btnMemo1);
		buttonsPanel1.add(btnQuit1);		
		buttonsPanel1.add(btnNext);
		final int COLS3=2;
		panel.addFilledComponent(buttonsPanel1, row, 1, COLS1, COLS3, 2);
		row+=COLS3;

		return panel;
	}
	
	private void jbInitViewImageTab(){
		lblImageViewerTitle = new JABSFaddingLabel();
		lblImageViewerTitle.setText(res.getString("lblImageViewerTitle"));
		lblImageTaken = new JLabel(res.getString("lblImageTaken"));
		txtImageTaken = new JABSRedisplayField();
		txtImageTaken.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtPage = new JABSRedisplayField();
		txtPage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		lblViewImage = new JABSScrollablePicture(null);

		lblMemo1=new JABSFaddingLabel();
		lblMemo1.setText(res.getString("lblMemo"));		
	    txtMemo1 = new JTextPane();
	    // Read-only here; the memo is changed only through the memo dialog opened by btnMemo1.
	    txtMemo1.setEditable(false);	  
	    
		btnPrevious = new ButtonTS();
		btnPrevious.setText(res.getString("btnPrevious"));
		btnPrevious.setIconResource("/obvatia/ts/icons/MoveLeft.gif");
		btnPrevious.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnPrevious.addActionListener(this);
		btnPrevious.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0,true) ,"actionPrevious");
		// Each shortcut is bound both for the focused button and for the whole window, and fires
		// on key release.
		btnPrevious.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0,true) ,"actionPrevious");
		btnPrevious.getActionMap().put("actionPrevious", new ActionPrevious());
		// Both navigation buttons start disabled; refreshNavigationButtons enables them once the
		// images are loaded.
		btnPrevious.setEnabled(false);

		btnDelete = new ButtonTS();
		btnDelete.setText(res.getString("btnDelete"));
		btnDelete.setIconResource("/obvatia/icons/wastesite4.gif");
		btnDelete.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnDelete.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,true) ,"actionDelete");
		btnDelete.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,true) ,"actionDelete");
		btnDelete.getActionMap().put("actionDelete", new ActionDelete());

		btnDelete.addActionListener(this);
		btnMemo1 = new ButtonTS();
		btnMemo1.setText(res.getString("btnMemo"));
		btnMemo1.setIconResource("/obvatia/icons/clear.gif");
		btnMemo1.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnMemo1.addActionListener(this);
		btnQuit1 = new ButtonTS();
		btnQuit1.setText(res.getString("btnQuit"));
		btnQuit1.setIconResource("/obvatia/ts/icons/Cancel.gif");
		btnQuit1.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnQuit1.addActionListener(this);
		btnQuit1.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),"actionQuit1");
		btnQuit1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),"actionQuit1");
		btnQuit1.getActionMap().put("actionQuit1", new ActionQuit());

		btnNext = new ButtonTS();
		btnNext.setText(res.getString("btnNext"));
		btnNext.setIconResource("/obvatia/ts/icons/MoveRight.gif");
		btnNext.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnNext.addActionListener(this);
		btnNext.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0,true) ,"actionNext");
		btnNext.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0,true) ,"actionNext");
		btnNext.getActionMap().put("actionNext", new ActionNext());
		btnNext.setEnabled(false);
	}

	/**
	 * Polls the webcam status every 500 ms on its own thread and changes the recorder view only
	 * when the status differs from the last one seen. The loop ends once shouldStopWebCam is set;
	 * on leaving, normally or through an exception, the status is set to 2 so the tab listener
	 * afterwards shows the no-camera text.
	 */
	private void startCaptureWebCam(){
		Thread thread = new Thread("ThreadStatusWebcam") {
			@Override public void run() {
				try{
					cameraStatus = 0;
					// Starts equal to the current status, so the view is only touched after the
					// camera reports a different status.
					int lastCameraStatus = cameraStatus;
					panelWebcam.startCapture();

					while (!shouldStopWebCam){
						cameraStatus = panelWebcam.getCameraStatus();
						if (lastCameraStatus!=cameraStatus){
							lastCameraStatus=cameraStatus;
							if(cameraStatus==1){
								// As in the tab listener, a pending capture is not replaced by the
								// live camera view.
								if(!btnDiscard.isEnabled() || capturedImage==null) {
									scrollPane1.setViewportView(panelWebcam);
								}
								btnCapture.setEnabled(true);
							}else if(cameraStatus==0){
								scrollPane1.setViewportView(new JLabel(res.getString("lblPrepareCamera"),SwingConstants.CENTER));
								btnCapture.setEnabled(false);
							}else{
								scrollPane1.setViewportView(new JLabel(res.getString("lblNoCamera"),SwingConstants.CENTER));
								btnCapture.setEnabled(false);
							}
							scrollPane1.updateUI();
						}
						sleep(500);
					}
				}catch (Exception ex){
					cameraStatus = 2;
				}
				cameraStatus = 2;
			}
		};
		thread.start();
	}

	/**
	 * The capture is stopped first, then the flag lets the polling loop end within one 500 ms
	 * sleep.
	 */
	private void stopCaptureWebCam(){
		panelWebcam.stopCapture();
		shouldStopWebCam = true;
	}

	/**
	 * Same row layout as the viewer panel but without the capture-time row; the five recorder
	 * buttons share one row.
	 */
	private ABSGridBagPanel initializeCameraPanel(){
	    // The field is assigned before the camera thread starts, because that thread writes into
	    // this pane.
	    scrollPane1 = new JScrollPane(new JLabel(res.getString("lblConnecting"),SwingConstants.CENTER));
		startCaptureWebCam();
		
		JScrollPane scrollPane2 = new JScrollPane(txtMemo2);
		scrollPane1.setPreferredSize(new Dimension(600, 300));
		scrollPane2.setPreferredSize(new Dimension(600, 80));

		ABSGridBagPanel panel = new ABSGridBagPanel(getDialogInfo());
		int row=1;
		panel.addFilledComponent(lblImageRecorderTitle, row, 1, 4, 1, 2);
		row++;
		final int COLS1=4;
		JPanel bp = new JPanel(new BorderLayout());
		bp.add(scrollPane1, BorderLayout.CENTER);
		panel.addFilledComponent(bp, row, 1, COLS1, 4,1);
		
		row+=4;
		
		panel.addFilledComponent(lblMemo2, row, 1, 4, 1, 2);
		row++;
		final int COLS2=2;
		panel.addFilledComponent(scrollPane2, row, 1, 4, COLS2, 1);
		row+=COLS2;
		
		JPanel buttonsPanel1 = new JPanel();
		// Fixed 1 by 5 grid matching the five buttons added below.
		buttonsPanel1.setLayout(new GridLayout(1,5,4,1));
		buttonsPanel1.add(btnCapture);
		buttonsPanel1.add(btnDiscard);
		buttonsPanel1.add(btnSave);
		buttonsPanel1.add(btnMemo2);
		buttonsPanel1.add(btnQuit2);
		final int COLS3=2;
		panel.addFilledComponent(buttonsPanel1, row, 1, 4, COLS3,2);		
		row+=COLS3;		
		return panel;
	}

	private void jbInitCameraTab(){
		lblImageRecorderTitle = new JABSFaddingLabel();
		lblImageRecorderTitle.setText(res.getString("lblImageRecorderTitle"));
		ABSSettings.getWorkstationSettings().getWebCamDeviceName();
		// Device and driver names come from the workstation settings.
		panelWebcam = new CaptureWebcam(getDialogInfo(), ABSSettings.getWorkstationSettings().getWebCamDeviceName(), ABSSettings.getWorkstationSettings().getWebCamDriverName());

		lblMemo2=new JABSFaddingLabel();
		lblMemo2.setText(res.getString("lblMemo"));		
	    txtMemo2 = new JTextPane();
	    // Editable only through the memo dialog opened by btnMemo2.
	    txtMemo2.setEditable(false);

		btnCapture = new ButtonTS();
		btnCapture.setText(res.getString("btnCapture"));
		btnCapture.setIconResource("/obvatia/icons/image4.gif");
		btnCapture.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnCapture.addActionListener(this);
		btnCapture.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,true) ,"actionCapture");
		btnCapture.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,true) ,"actionCapture");
		btnCapture.getActionMap().put("actionCapture", new ActionCapture());

		btnDiscard = new ButtonTS();
		btnDiscard.setText(res.getString("btnDiscard"));
		btnDiscard.setIconResource("/obvatia/ts/icons/Delete.gif");
		btnDiscard.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnDiscard.addActionListener(this);
		// Discard and Save stay disabled until a capture exists; actionCapture enables them and
		// actionDiscard disables them again.
		btnDiscard.setEnabled(false);
		btnDiscard.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,true) ,"actionDiscard");
		btnDiscard.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,true) ,"actionDiscard");
		btnDiscard.getActionMap().put("actionDiscard", new ActionDiscard());

		btnSave = new ButtonTS();
		btnSave.setText(res.getString("btnSave"));
		btnSave.setIconResource("/obvatia/icons/RptSave.gif");
		btnSave.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnSave.addActionListener(this);
		btnSave.setEnabled(false);

		btnMemo2 = new ButtonTS();
		btnMemo2.setText(res.getString("btnMemo"));
		btnMemo2.setIconResource("/obvatia/icons/clear.gif");
		btnMemo2.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnMemo2.addActionListener(this);
		btnQuit2 = new ButtonTS();
		btnQuit2.setText(res.getString("btnQuit"));
		btnQuit2.setIconResource("/obvatia/ts/icons/Cancel.gif");
		btnQuit2.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
		btnQuit2.addActionListener(this);
		btnQuit2.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),"actionQuit2");
		btnQuit2.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),"actionQuit2");
		btnQuit2.getActionMap().put("actionQuit2", new ActionQuit());
	}
	
	/**
	 * Runs on the loader thread. A failed fetch is reported and treated like an item without
	 * images, so the event thread always receives a list, never null.
	 */
	private void loadData(){
		ArrayList<Image> images=null;
		try{
			images = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getAllImagesForUniqueItem(itemId, packageType.getImageType());
		} catch(Exception e){
			ExceptionHandler.handle(e);
		}
		if(images==null)
			images = new ArrayList<>();
			
		setInitialData(images);
	}

	/**
	 * Hands the list to the event thread and waits there for the first page to be shown; an
	 * interrupt from dispose during the wait restores the thread's interrupt flag.
	 */
	private void setInitialData(final ArrayList<Image> images) {
		try {
			ABSSystemUtils.executeOnEventDispatchThread( new Runnable() {
				@Override
				public void run() {
					currentImages = images;
					displayImage(0);
				}
			});
		} catch (InvocationTargetException e1) {
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Takes a zero-based page and shows it one-based: page 2 of 5 is shown as "3 / 5". With no
	 * pages the field is cleared and the index reset to 0.
	 */
	private void setPage(int currentPage, int totalPages){
		if (totalPages==0) {
			txtPage.clearField();
			currentPageNumber=0;
		}else {
			int cPage=currentPage+1;
			txtPage.setText(cPage + " / " + totalPages );
			currentPageNumber=currentPage;
		}
	}
	
	/**
	 * Asks for confirmation, deletes the image on the server, then drops it from the list and
	 * shows the page before it. For example, deleting index 2 of 3 images shows index 1 as "2 /
	 * 2"; deleting index 0 shows the new first image. If the server call fails, the list is left
	 * unchanged.
	 */
	private void deleteImage(int pageNumber){
		if (!currentImages.isEmpty()){
			int opt = JOptionPane.NO_OPTION;
			if(screenMode==ScreenMode.TS_CLIENT){
				 opt = OptionPaneTS.showConfirmDialog(this,
									res.getString("msgConfirmDelete"),
									res.getString("msgQuestion"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			}else {
				opt = JOptionPane.showConfirmDialog(this,
									res.getString("msgConfirmDelete"),
									res.getString("msgQuestion"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			}
			// Yes and OK share one value in JOptionPane, so only the Yes answer passes.
			if(opt!=JOptionPane.OK_OPTION)
				return;
			
			if (currentImages.size()>pageNumber) {
				Image image;
				try {
					image = currentImages.get(pageNumber);
					ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).genericDelete(image.getID(), Image.class);
					// Removed from the list only after the server delete returned without an
					// exception.
					currentImages.remove(pageNumber);
					if(pageNumber>0)
						displayImage(pageNumber-1);
					else
						displayImage(0);
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				}
			}
		}
	}
	
	/**
	 * Copies the viewer memo into the image object held in the list and sends the whole image as
	 * an update; an index outside the list is ignored.
	 */
	private void updateImage(int pageNumber){
		if (currentImages.size()>pageNumber) {
			try {
				Image image = currentImages.get(pageNumber);
				image.setFreeText(txtMemo1.getText());
				ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).genericUpdate(image);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}		
	}
	
	/**
	 * An index past the end of a non-empty list leaves the shown image unchanged but still
	 * refreshes the buttons; an empty list clears every viewer field.
	 */
	private void displayImage(int pageNumber){
		if (!currentImages.isEmpty()){
			if (currentImages.size()>pageNumber) {
				Image image = currentImages.get(pageNumber);
				
				ImageIcon imageIcon = null;
				// Missing or zero-length image data shows no picture while the date and memo are
				// still shown.
				if (image.getImageData()!=null && image.getImageData().length>0)
					imageIcon = new ImageIcon(image.getImageData());
				if (image.getCaptureTimestamp()==null)
					txtImageTaken.clearField();
				else
					txtImageTaken.setText(dateFormat.format(image.getCaptureTimestamp()));
				lblViewImage.setIcon(imageIcon);
				txtMemo1.setText(image.getFreeText());
				// Puts the caret at the start so a long memo is shown from its beginning.
				txtMemo1.setCaretPosition(0);
				setPage(pageNumber, currentImages.size());
			}
		}else{
			txtImageTaken.clearField();
			lblViewImage.setIcon(null);
			txtMemo1.setText("");
			setPage(0, 0);
		}	
		refreshNavigationButtons();
	}

	/**
	 * With 3 images on index 1, both Previous and Next are enabled; with an empty list and index
	 * 0, all four buttons are disabled because 0 is not below 0.
	 */
	private void refreshNavigationButtons(){
		btnPrevious.setEnabled(currentPageNumber>0);
		btnNext.setEnabled(currentPageNumber<currentImages.size()-1);
		btnDelete.setEnabled(currentPageNumber<currentImages.size());
		btnMemo1.setEnabled(currentPageNumber<currentImages.size());
	}
	
	/**
	 * Reached from both Quit buttons, Escape and the window frame. A pending capture on the
	 * recorder tab is first offered for saving, and Cancel keeps the dialog open. The selected
	 * index is tested first, so in VIEW_ONLY mode the recorder buttons, which are never created,
	 * are not read.
	 */
	public void dispose() {
		int ret;
		if(tabbedPane.getSelectedIndex()==1 && btnDiscard.isEnabled() && capturedImage!=null){
			if(screenMode==ScreenMode.TS_CLIENT ) {
				ret = OptionPaneTS.showConfirmDialog(this,
											res.getString("msgQuit"),
											res.getString("Warning"),
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.QUESTION_MESSAGE);
			}else{
				ret = JOptionPane.showConfirmDialog(this,
											res.getString("msgQuit"),
											res.getString("Warning"),
											JOptionPane.YES_NO_CANCEL_OPTION,
											JOptionPane.QUESTION_MESSAGE);
			}
			if(ret==JOptionPane.CANCEL_OPTION)
				return;
			if(ret==JOptionPane.OK_OPTION)
				saveImage();
			if(ret==JOptionPane.NO_OPTION)
				capturedImage = null;
			// Switching tabs here fires the tab listener, but the pending capture has already been
			// saved or cleared by then, so no second prompt follows.
			tabbedPane.setSelectedIndex(0);
		}
		if(loadDataThread!=null){
			try{
				loadDataThread.interrupt();
			}catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		}
		if(panelWebcam!=null)
			stopCaptureWebCam();
		// The parent gets the number of images in the list at closing time, or 0 if the loader
		// never delivered one.
		parentDialog.updateNumberOfImagesPerItem(currentImages==null?0:currentImages.size());
		if(currentImages!=null){
			currentImages.clear();
			currentImages = null;
		}
		super.dispose();
	}
	
	/**
	 * Fills the header fields from the given objects, clearing each field whose object is null,
	 * then shows the dialog. Because the dialog is modal, setVisible does not return until it is
	 * closed.
	 */
	public void showDialog(String primaryId, Customer customer, boolean poolItem,
							DistributionPoint distribPoint, Wearer wearer, Client client,
							Product product, SizeDefinition size ){
		if(primaryId==null)
			txtIdCode.setText("");
		else
			txtIdCode.setText(primaryId);
		if(customer==null)
			txtCustomer.clearField();
		else
			txtCustomer.setText(""+customer.getNumber(), customer.getName());
		if(product==null)
			txtProduct.clearField();
		else
			txtProduct.setText(product.getCode(), getDescription(product.getDescription(ABSSettings.getCurrentLanguage())));
		if(size==null)
			txtSize.clearField();
		else
			txtSize.setText(size.getCode(), getDescription(size.getDescription(ABSSettings.getCurrentLanguage())));
		// Garment items show the distribution point for pool items and the wearer otherwise;
		// residential items show the client.
		switch(packageType){
		case GARMENT:
			if(poolItem){
				lblWearerClient.setText(res.getString("lblDistributionPoint"));
				if(distribPoint==null)
					txtWearerClient.clearField();
				else txtWearerClient.setText(distribPoint.getDistributionPointNumber()+"",distribPoint.getDescription());
			}else{
				lblWearerClient.setText(res.getString("lblWearer"));
				if(wearer==null)
					txtWearerClient.clearField();
				else txtWearerClient.setText(wearer.getWearerNumber()+"",wearer.getFullName());
			}
			break;
		case RESIDENTIAL:
			lblWearerClient.setText(res.getString("lblClient"));
			if(client==null)
				txtWearerClient.clearField();
			else txtWearerClient.setText(client.getClientNumber()+"",client.getName());
			break;
		}
		pack();
		centerDialog();
		setVisible(true);
	}
	
	/**
	 * Returns an empty string for a null description object or null text, so the field setters
	 * never receive null.
	 */
	private String getDescription(DescriptionObject dObj) {
		String desc = "";
		if(dObj!=null){
			desc = dObj.getDescription();
			if(desc==null)
				desc="";
		}
		return desc;
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnPrevious)  actionPrevios();
		if(e.getSource() == btnNext)      actionNext();
		if(e.getSource() == btnDelete)    actionDelete();
		// The memo is edited in a dialog that writes back into txtMemo1, then the image on the
		// current page is updated on the server whether or not the text changed.
		if(e.getSource() == btnMemo1) {
			if(screenMode==ScreenMode.TS_CLIENT ) {
				DialogViewMemo dlg = new DialogViewMemo(getDialogInfo(), this, txtMemo1);
				dlg.showDialog();
			} else {
				JABSRemarkDialog memoDlg = new JABSRemarkDialog(dialogInfo, null, res.getString("lblMemo")){
					public void actionOk() {
						txtMemo1.setText(getText());
						super.actionOk();
					}
				};
				memoDlg.setText(txtMemo1.getText());
				memoDlg.setVisible(true);
			}
			updateImage(currentPageNumber);
		}
		// Save is enabled by a memo change only if it was disabled before: when the text read
		// after the memo dialog differs from the text read before it. For example, "" changed to
		// "abc" enables Save, while an unchanged memo leaves it disabled.
		if(e.getSource() == btnMemo2) {
			final String txt1=txtMemo2.getText();
			boolean btnSaveEnabled=btnSave.isEnabled();
			if(screenMode==ScreenMode.TS_CLIENT ) {
				DialogViewMemo dlg = new DialogViewMemo(getDialogInfo(), this, txtMemo2);
				dlg.showDialog();
			} else {
				JABSRemarkDialog memoDlg = new JABSRemarkDialog(dialogInfo, null, res.getString("lblMemo")){
					public void actionOk() {
						txtMemo2.setText(getText());
						super.actionOk();
					}
				};
				memoDlg.setText(txt1);
				memoDlg.setVisible(true);
			}
			final String txt2=txtMemo2.getText();
			if (!btnSaveEnabled)
				btnSave.setEnabled(txt2.equals(txt1) ? false : true);
		}
		if(e.getSource() == btnQuit1)     dispose();
		if(e.getSource() == btnCapture)   actionCapture();
		if(e.getSource() == btnDiscard)   actionDiscard();
		// Saves the capture and memo, clears the memo, then resets the recorder to the live camera
		// view.
		if(e.getSource() == btnSave){
			saveImage();
			txtMemo2.setText("");
			actionDiscard();
		}
		if(e.getSource() == btnQuit2)     dispose();
	}
	
	/**
	 * Each of these actions backs a key binding and calls the same method as the matching button
	 * click.
	 */
	protected class ActionCapture extends AbstractAction {
		ActionCapture() { }
		public void actionPerformed(ActionEvent e) {
			actionCapture();
		}
	}
	protected class ActionDiscard extends AbstractAction {
		ActionDiscard() { }
		public void actionPerformed(ActionEvent e) {
			actionDiscard();
		}
	}
	protected class ActionQuit extends AbstractAction {
		ActionQuit() { }
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}
	protected class ActionNext extends AbstractAction {
		ActionNext() { }
		public void actionPerformed(ActionEvent e) {
			actionNext();
		}
	}
	protected class ActionPrevious extends AbstractAction {
		ActionPrevious() { }
		public void actionPerformed(ActionEvent e) {
			actionPrevios();
		}
	}
	protected class ActionDelete extends AbstractAction {
		ActionDelete() { }
		public void actionPerformed(ActionEvent e) {
			actionDelete();
		}
	}
	
	private void actionDelete() {
		deleteImage(currentPageNumber);
	}
	
	/**
	 * Relies on displayImage ignoring an index past the last image, so a Next request on the last
	 * page changes nothing.
	 */
	private void actionNext() {
		displayImage(currentPageNumber+1);
	}
	
	private void actionPrevios() {
		displayImage(currentPageNumber-1);
	}
	
	/**
	 * The image size setting chooses the scaled capture size, for example 2 gives 640x480. Any
	 * other value leaves img null, so nothing is captured and the buttons stay as they were.
	 */
	private void actionCapture(){
		try{
			BufferedImage img=null;
			int imageSize = ABSSettings.getWorkstationSettings().getImageSize() ;
	        switch (imageSize) {
			case 1: { img = panelWebcam.getScaledImage( 320, 240 , true); break; } //320x240
			case 2: { img = panelWebcam.getScaledImage( 640, 480 , true); break; } //640x480
			case 3: { img = panelWebcam.getScaledImage( 800, 600 , true); break; } //800x600
			case 4: { img = panelWebcam.getScaledImage(1024, 768 , true); break; } //1024x768
			case 5: { img = panelWebcam.getScaledImage(1366, 768 , true); break; } //1366x768
					  }
            
	        if(img!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The frame is stored as JPEG bytes, the form later sent to the server by
				// saveImage.
				ImageIO.write(img, "jpg", baos);
                baos.flush();
                capturedImage = baos.toByteArray();
				baos.close();
				scrollPane1.setViewportView(new JLabel(new ImageIcon(img)));
				scrollPane1.updateUI();
				getContentPane().repaint();
				// While a capture is pending, Capture is disabled and Discard and Save are
				// enabled; actionDiscard reverses all three.
				btnDiscard.setEnabled(true);
				btnSave.setEnabled(true);
				btnCapture.setEnabled(false);
			}
		} catch (Exception ex) { 
			ExceptionHandler.handle(ex);
		}		
	}

	/**
	 * Drops the pending capture and shows the live camera panel again, whatever the camera status
	 * is.
	 */
	private void actionDiscard(){
		capturedImage = null;
		scrollPane1.setViewportView(panelWebcam);
		scrollPane1.updateUI();
		getContentPane().repaint();
		btnDiscard.setEnabled(false);
		btnSave.setEnabled(false);
		btnCapture.setEnabled(true);
	}

	private class MyWindowListener extends WindowAdapter{
		public void windowClosing(WindowEvent e) {
			dispose();
		}
	}
	
	private class MyLoadDataThread extends Thread{
		public void run() {
			loadData();
		}  
	}

	/**
	 * Builds a new image from the pending capture, the recorder memo and the current time, creates
	 * it on the server and adds it, with the returned id, to the end of the list. The viewer stays
	 * on the same page, so with 2 images on index 0 it then shows "1 / 3" with Next enabled. A
	 * server failure is reported and the capture stays pending.
	 */
	private void saveImage(){
		try{
			Image image = new Image();
			// Without a capture only the memo, name and time are stored.
			if(capturedImage!=null)
				image.setImage(capturedImage);
			
			image.setFreeText(txtMemo2.getText());
			Timestamp captureTimestamp = new Timestamp(System.currentTimeMillis());
			// The name is "Capture " followed by the time formatted with the shared dateFormat.
			image.setImageName("Capture "+dateFormat.format(captureTimestamp));
			image.setCaptureTimestamp(captureTimestamp);

			long imageId = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).createUniqueItemImage(itemId, packageType.getImageType(), image);
			image.setID(imageId);
			if(currentImages==null)
				currentImages=new ArrayList<>();
			
			currentImages.add(image);
			displayImage(currentPageNumber);			
			capturedImage = null;
		} catch (Exception e){
			ExceptionHandler.handle(e);
		}
	}
	/**
	 * Place the top left corner of the dialog in order to get the whole
	 * dialog in the center of the screen.
	 */
	public void centerDialog(){
		// For a 1920x1080 screen and an 800x600 dialog the location is (560, 240). A dialog larger
		// than the screen is treated as screen-sized for this calculation only, so its corner
		// lands at 0 on that axis.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if ( frameSize.height > screenSize.height )
			frameSize.height = screenSize.height;
		if ( frameSize.width > screenSize.width )
			frameSize.width = screenSize.width;
		setLocation( (screenSize.width - frameSize.width ) / 2,
					 (screenSize.height - frameSize.height ) / 2 );
	}
}
