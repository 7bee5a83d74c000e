/*
 * Builds a Swing tabbed pane of touch-screen count buttons for one customer and keeps a running
 * count per product button. setCustomerID clears all tabs and buttons and fetches the pages from
 * the application server. It then measures the grid and tab-title width, and lays the buttons out
 * either one grid per page or, when both row and column settings are positive, merged and spread
 * over numbered "Page" tabs. Each CountButton pairs a push button with a count label; pressing a
 * new button folds the previously active button's current count into its total and makes the new
 * one currentCountButton. addButton inserts buttons at runtime at the grid cell tracked by
 * manuallyAddedRow and manuallyAddedCol, and applyEnabledButtonsMaskForClient enables or disables
 * buttons and tabs for a client. reselectClient, setSomethingChangedForParent and enableButtons
 * have empty bodies here, so they do nothing unless overridden.
 */
package obvatia.ts.pwb;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.pwb.TouchScreenPage;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * This class holds all the pages with the products buttons.
 *
 */
public class TabbedPaneProducts extends JTabbedPane {
	/**
	 * Localized strings for dialog messages and tab titles such as "Page", "ManuallyAdded" and
	 * "Settings_for_touch".
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
	
	/** Collection of Components */
    public transient ArrayList countButtons;
	
	/** Button Group. This group contains all the buttons included in this TabbedPane.
	Only one button can be selected at one time in the whole collection */
	private ButtonGroup bg;

	/**
	 * Starts at -1, so the first setCustomerID call with any other id builds the pages; a repeated
	 * id is ignored unless skipRefreshForSameCustomer is true.
	 */
	private long customerID;
	
	/**
	 * When true, setCustomerID tears down and rebuilds the tabs even if it receives the id it
	 * already holds.
	 */
	private boolean skipRefreshForSameCustomer = false;
	
	/** Selected touch screen button. It is null if no label is selected. 
	 *  (selected means current count for this product is <> 0)*/
	private TouchScreenButton selectedTSB = null;

	/**
	 * The active button. actionButtonPressed compares its touch screen button id with the pressed
	 * one to choose between incrementing and switching; setCustomerID resets it to null.
	 */
	public CountButton currentCountButton; /* The last count button selected */
	/**
	 * May be null; each use is null-checked. Used to switch to the batch-selection screen and, in
	 * activate, to pick the label text color.
	 */
	private transient IMainApplicationTS parentTS;
	/**
	 * Passed to the server query for the pages and tested against 2, 4 and 5 to vary button
	 * creation, label text and press handling.
	 */
	int mode;
	/**
	 * Owner window for the confirmation and error dialogs shown by decrease and clear.
	 */
	Frame parent;
	/**
	 * Set to true at the start of each page build and cleared as soon as an active button is
	 * placed; setCustomerID disables the tab just added while it remains true.
	 */
	boolean allButtonsInactive;
	
	/**
	 * Sized by calculateMaxRowCol (never below 3) or overwritten by the row setting in split mode.
	 * CountButton.init divides its preferred height by this, so it must be set before buttons are
	 * created.
	 */
	int maxRow; // maximum row number used on this tabbed pane
	/**
	 * Counterpart of maxRow for columns; CountButton.init divides its preferred width by this
	 * value.
	 */
	int maxCol; // maximum column number used on this tabbed pane
	/**
	 * Widest page title in pixels; setCustomerID pads shorter titles with spaces until they are at
	 * least this wide.
	 */
	String maxTabString;
	/**
	 * Metrics of TSSettings.TEXT_FIELD_FONT, taken in calculateMaxRowCol and reused by the padding
	 * loop in setCustomerID.
	 */
	FontMetrics fm;

	/**
	 * Sent to the server as the "application" equality condition; activate also compares it with
	 * 1, 2 and 3 to decide the starting count.
	 */
	private int applicationCode;

	// only those touch screen buttons that are linked to ACTIVE products
	// should be shown (false by default)
	private boolean activeOnlyForActiveProducts = false;
	
	/**
	 * Server setting read once in the constructor and forwarded unchanged to the page query.
	 */
	private boolean isALLSOILPRODUCTSALLOWED;
	/** 
	 * # rows for touch screen pages
	*/
	private int settingTOUCHSCREENBUTTONSROW;
	/**
	 * # columns for touch screen pages
	 */
	private int settingTOUCHSCREENBUTTONSCOLUMN;
	
	/**
	 * Number of "Page N" tabs created so far by split-mode layout and addButton; the next title
	 * uses tabNo + 1. setCustomerID resets it to 0.
	 */
	int tabNo;
	/**
	 * When true, decrease may lower currentCount even if it is already 0 or below.
	 */
	private boolean allowNegativeCounts = false;
	/**
	 * Upper bound for currentCount enforced by setCurrentCount and addValueCount; a value that
	 * would exceed it is ignored.
	 */
	private int maximumValue = Integer.MAX_VALUE;
	
	/*
	 * The manually addded buttons will be added on this panel
	 */
	private JPanel manuallyAddedButtonsPanel;
	/**
	 * 1-based row of the next free cell in manuallyAddedButtonsPanel; addButton places its button
	 * there.
	 */
	private int manuallyAddedRow; // index of row where the manually adding should be done 
	/**
	 * 1-based column of the next free cell; may temporarily exceed maxCol and is wrapped to the
	 * next row by addButton.
	 */
	private int manuallyAddedCol; // index of column where the manually adding should be done
	/**
	 * Number of "ManuallyAdded" tabs created in non-split mode; from the second one on it becomes
	 * a numeric suffix of the title.
	 */
	private int manuallyAddedTabNo; // index of tab number 
	/**
	 * Incremented per addButton call; added to the highest existing button id to form the id of
	 * each new touch screen button.
	 */
	private int manuallyAddedButtonCount; // number of buttons added manually

	/**
	 * True when the database code matches the CBD customer code ignoring case; such pages get
	 * larger buttons and a page grid that fills the tab's center.
	 */
	boolean isCBD = false;

	/**
	 * Tab indexes that have at least one enabled button; rebuilt from empty at each
	 * applyEnabledButtonsMaskForClient call.
	 */
	private Set<Integer> enabledTabPagesForClient;
	
    /**
     * Font of the count numbers inside each button's label; fontButton is the default font of the
     * product description text.
     */
    Font fontLabel = new Font("Arial", Font.BOLD, 16);
	Font fontButton = new Font("Arial", Font.BOLD, 11);
	
	
	/**
	 * Reads the server settings before anything is laid out, because the split decision and page
	 * query depend on them; customerID -1 forces the first setCustomerID to build.
	 */
	public TabbedPaneProducts(int mode, Frame parent, int applicationCode)
	 {
		 this.applicationCode = applicationCode;
		 countButtons = new ArrayList();
		 this.mode = mode;
		 this.parent = parent;
			
		 // Group meant to hold the count labels; setCustomerID removes every label from it before
		 // clearing the button list.
		 bg = new ButtonGroup();

		 customerID=-1;
		 	 
		// get the global settings from the server 
		initializeModulesAndSettings();
		
		// Tab titles use the same font that calculateMaxRowCol measures, so the padded titles line
		// up in pixel width.
		setFont(TSSettings.TEXT_FIELD_FONT);
		
		// custom tab UI
		class MyTabbedPaneUI extends BasicTabbedPaneUI {
			/**
			 * Only delegates to the basic painting, which fills each tab with the color set
			 * through setBackgroundAt.
			 */
			@Override
		     protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex,
		         int x, int y, int w, int h, boolean isSelected) {
		    	 super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		     } 
		 } 
		 // Installing the basic tab UI replaces the look-and-feel's own tab painting.
		 setUI(new MyTabbedPaneUI());
	 }
	
	/**
	 * Loads three global settings from the server; a positive product of rows and columns later
	 * switches setCustomerID to split mode.
	 */
	private void initializeModulesAndSettings() {
		// get the global settings from the server
		isALLSOILPRODUCTSALLOWED = ProxyAppServer.getInstance().getBooleanSettingValue("ALLSOILPRODUCTSALLOWED");
		// Row and column counts drive both the split decision and the grid size of each split
		// page.
		settingTOUCHSCREENBUTTONSROW = ProxyAppServer.getInstance().getIntegerSettingValue("TOUCHSCREENBUTTONSROW");
		settingTOUCHSCREENBUTTONSCOLUMN = ProxyAppServer.getInstance().getIntegerSettingValue("TOUCHSCREENBUTTONSCOLUMN");

		try {
 			// If reading the database code fails, the exception is handled and isCBD keeps its
 			// default false.
 			isCBD = CustomerCode.CBD.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
		} catch (Exception e) {
			ExceptionHandler.handle(e); 
		}
	}
	
	/** get currently selected touch screen button. 
	 * If none is selected then null is returned. */
	public TouchScreenButton getSelectedTSB() {
		return selectedTSB;
	}
	
	/** Set the value for a selected touch screen button. 
	 * If none is selected then this should be set on null. */
	public void setSelectedTSB(TouchScreenButton selectedTSB) {
		// Keeps the old value so listeners receive both; Component.firePropertyChange skips the
		// event when old and new are equal and non-null.
		TouchScreenButton oldTSB = this.selectedTSB;
		this.selectedTSB = selectedTSB;
		firePropertyChange("selectedTSB", oldTSB, selectedTSB);
	}

	/**
	 * unselect all buttons; for instance the a customer was selected and the 
	 * buttons for this customer are displayed. 
	 * But then the customer is unselected and any buttons that are asociated 
	 * with that customer should be unselect.
	 */
	public void unSelectTSB() {
        // Nothing to release before any buttons exist.
        if (countButtons == null)
            return;
		// If the batch has been closed elsewhere, shows an error and moves to the batch-selection
		// screen without touching any button; a failing check is handled and the unselect goes on.
		if (PWBSettings.batch != null) {
			try {
			    if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
			    	OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
			    	if (parentTS!=null)
			    		parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			    	return;
			    }
			} catch (Exception pe) {
			    ExceptionHandler.handle(pe);
			}
		}
		for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	CountButton cb = (CountButton)it.next();
        	// dezactivate with no client reselection and no repeated batch check per button; with
        	// sumUpCount on it folds each current count into the total and clears the highlight.
        	cb.dezactivate(false, false);
        }
	}
	
	/**
	 * Select the touch screen button matching the given product, size definition and finishing method.
	 * @param productID product of the button to be selected
	 * @param sizeDefinitionID size definition of the button to be selected
	 * @param finMethodID finishing method of the button to be selected
	 */
	public void setSelectedTSB(long productID, long sizeDefinitionID, long finMethodID) {
        // Same guard and closed-batch check as unSelectTSB.
        if (countButtons == null)
            return;
		if (PWBSettings.batch != null) {
			try {
			    if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
			    	OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
			    	if (parentTS!=null)
			    		parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			    	return;
			    }
			} catch (Exception pe) {
			    ExceptionHandler.handle(pe);
			}
		}
		for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	CountButton cb = (CountButton)it.next();
        	TouchScreenButton tsb =cb.getTouchScreenButton(); 
        	// Buttons without a size definition never match; the first button matching product,
        	// size and finishing method ids wins and the search stops.
        	if (tsb.getProduct().getID() == productID &&
        		tsb.getSizeDefinition() != null &&
        		tsb.getSizeDefinition().getID() == sizeDefinitionID &&
        		tsb.getFinishingMethod().getID() == finMethodID) {
        		// Passes false because the batch check already ran above, then publishes the
        		// button through setSelectedTSB.
        		cb.actionButtonPressed(false);
        		setSelectedTSB(tsb);
        		return;
        	}
        		
        }
	}
	
    /**
     * calculate the maximum number of rows 
     * @param pages
     */
    public void calculateMaxRowCol(ArrayList pages) {
        // Starting at 3 keeps the grid at least 3 by 3; e.g. buttons reaching row 2 and column 5
        // give maxRow 3 and maxCol 5.
        maxRow = 3;
        maxCol = 3;
        // The metrics are kept in fm for the title padding in setCustomerID.
        fm = getFontMetrics(TSSettings.TEXT_FIELD_FONT);
        maxTabString = "";
        for (Iterator it = pages.iterator(); it.hasNext(); ) {
        	TouchScreenPage tsp = (TouchScreenPage)it.next();
        	// A page without a description in the current language counts as an empty title.
        	DescriptionObject dObj = tsp.getDescription(ABSSettings.getCurrentLanguage());
        	String name = (dObj == null ? "" : dObj.getDescription());
                        
            // Compares rendered pixel widths, not character counts, so proportional fonts pad
            // correctly.
            if (fm.stringWidth(name) > fm.stringWidth(maxTabString)) {
                maxTabString =  name;
            }
            
            List buttons = tsp.getAllTouchScreenButton();
            if (buttons != null && !buttons.isEmpty()) {
                for (Iterator it2 = buttons.iterator(); it2.hasNext(); ) {
                	TouchScreenButton tsb = (TouchScreenButton)it2.next();
                    // Scans all pages, so every page grid shares the largest row and column found.
                    if (tsb.getRowNumber() > maxRow) maxRow = tsb.getRowNumber();
                    if (tsb.getColumnNumber() > maxCol) maxCol = tsb.getColumnNumber();
                }
            }
        }
    }
    
	/**
	 * Rebuilds the whole pane; throws when the server returns no page list and lets server
	 * exceptions through.
	 */
	public void setCustomerID(long customerID) throws Exception {
	    // Same customer and no forced refresh: keep current tabs and counts.
	    if (this.customerID == customerID && !skipRefreshForSameCustomer)
	        return;
		this.customerID=customerID;

        
		// remove all buttons and tabs
        while (getTabCount() > 0) {
            // Removing index 0 repeatedly empties the pane regardless of how many tabs exist.
            removeTabAt(0);
        }
		for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	CountButton cb = (CountButton)it.next();
        	// Labels are detached from the button group before the list is cleared so the group
        	// holds no labels from the old layout.
        	cb.removeFromButtonGroup(bg);
        }
        countButtons.clear();
		// Selection and the active button refer to buttons being discarded, so both are cleared.
		selectedTSB = null;
		currentCountButton = null;
		// reset the manually added settings 
		tabNo = 0;
		// addButton creates a fresh panel on its next call until the page build sets a new one.
		manuallyAddedButtonsPanel = null;
		manuallyAddedTabNo = 0;
		manuallyAddedButtonCount = 0;
		
	      
	
		// create touch screen pages and buttons depending on DB settings
	    ArrayList pages = getTouchScreenButtonPages();
	    
	    // A null list is an error with a localized message; an empty list yields no tabs.
	    if (pages == null) {
	    	throw new Exception(res.getString("Settings_for_touch"));
	    }
	    
	    //SPLITTING THE BUTTONS ON MORE TABS
	    ArrayList pagesSplit = null;
	    // Split mode: all buttons of pages 2..n are appended to the first page's own button list,
	    // mutating that page object, and only that page is laid out.
	    if((settingTOUCHSCREENBUTTONSROW)*(settingTOUCHSCREENBUTTONSCOLUMN)>0 && !pages.isEmpty()){
	    	pagesSplit = new ArrayList();
	    	pagesSplit.add(pages.get(0));
	    	 for (int i=1; i<pages.size(); i++) {
	    		 ((TouchScreenPage)pagesSplit.get(0)).getAllTouchScreenButton().addAll(((TouchScreenPage)pages.get(i)).getAllTouchScreenButton());
	    	 }
	    }
	    
	    // Measured on the original list, whose first page now holds every button; in split mode
	    // the grid size is later replaced by the settings.
	    calculateMaxRowCol(pages); 

	    String name = null;
	    Iterator it;
    	 // Split mode iterates the single merged page; otherwise each server page becomes a tab.
    	 if((settingTOUCHSCREENBUTTONSROW)*(settingTOUCHSCREENBUTTONSCOLUMN)>0 && !pages.isEmpty()){
		     it = pagesSplit.iterator();
    	 } else
    		 it = pages.iterator();
	     // Counts only tabs actually added, so it matches the tab index for setBackgroundAt and
	     // setEnabledAt.
	     int index =0;
	     while (it.hasNext()) {
	        Component comp = null;           
	        TouchScreenPage tsp = (TouchScreenPage)(it.next());
	        
	        DescriptionObject dObj = tsp.getDescription(ABSSettings.getCurrentLanguage());
	        // Falls back to an empty title when the page has no description in the current
	        // language.
	        name = new StringBuilder(dObj == null ? "" : dObj.getDescription()).toString();
	                        
	        // E.g. widest title 120 px and a 4 px space: a 100 px title gets 5 spaces appended.
	        while (fm.stringWidth(name) < fm.stringWidth(maxTabString)) {
	        	name = new StringBuilder(name).append(" ").toString();
	        }
                        
	        // Tested again per page; with an empty page list the loop body never runs, so the
	        // missing empty check here has no effect.
	        if (settingTOUCHSCREENBUTTONSROW*settingTOUCHSCREENBUTTONSCOLUMN>0)
        	comp = createTouchScreenPageSplitted(tsp);
	        else
        		comp = createTouchScreenPage(tsp);
	        // Pages without buttons return null and get no tab.
	        if (comp != null) {
		            addTab(name, comp);
    		    	// The tab takes the page's hex color.
    		    	setBackgroundAt(index, ABSStringUtils.getColorFromHexaValue(tsp.getColor()));
      		        // Reflects the page just built; a page whose buttons are all inactive gets a
      		        // disabled tab.
      		        if (allButtonsInactive) {
		                setEnabledAt(index, false);
	                }
            		index++;
	        }
	    }
	    // Moves the selection forward past disabled tabs, stopping at the last tab even if it is
	    // disabled; e.g. tabs 0 and 1 disabled, tab 2 enabled selects tab 2.
	    if (getSelectedIndex() >= 0) {
	        while (!isEnabledAt(getSelectedIndex()) && (getSelectedIndex() != getTabCount() -1)) {
	            setSelectedIndex(getSelectedIndex() +1);
	        }
	    }
	}

	
	/**
	 * Protected server query; the result is a list of TouchScreenPage objects, each holding its
	 * buttons.
	 */
	protected ArrayList getTouchScreenButtonPages() throws Exception {
		// get the page and the buttons from the server
	    SelectionCriteria sc = new SelectionCriteria();
	    // Restricts the pages to this pane's application code.
	    sc.addEqualCondition("application", applicationCode);
	    
        return ProxyAppServer.getInstance().getPWBMgr(null).getAllTouchScreenButtonsSettings(customerID, mode, false, isALLSOILPRODUCTSALLOWED,
                sc);
	}
	
	
	/**
	 * Here are created the components of the page with all the products
	 * @param tsp
	 * @return the page panel, or null if the page has no buttons
	 */
	public JPanel createTouchScreenPage(TouchScreenPage tsp) {
		// Starts true and stays true if no active button is placed.
		allButtonsInactive = true;
		
		// Empty pages return null and get no tab.
		List buttons = tsp.getAllTouchScreenButton();
		if (buttons == null || buttons.isEmpty()) {
		    return null;
		}
		// we have to place all tsb on a grid
       
        JPanel panel = new JPanel(new GridLayout(maxRow, maxCol));
		// Sorts the page's list in place by row then column so the filler loop below only has to
		// move forward.
		Collections.sort(buttons, new TouchScreenButtonRowColComparator());      
        // 1-based grid cursor of the next cell to fill.
        int row = 1;
        int col = 1;

        for (Iterator it = buttons.iterator(); it.hasNext();)
        {
        	TouchScreenButton tsb = (TouchScreenButton)it.next();

        	// Optionally mirrors the product's active flag onto the button before it is drawn.
        	if (isActiveOnlyForActiveProducts()) tsb.setActive(tsb.getProduct().isActive());
        	CountButton countBtn;
        	// CBD buttons get a larger preferred size (530 by 350) instead of the default 670 by
        	// 370 before division by the grid.
        	if (isCBD) {
    			countBtn = new CountButton((DTODialogInfo)null, tsb, 530, 350);
        	} else {
	            countBtn = new CountButton((DTODialogInfo)null, tsb);
        	}
            // The tab this page will receive, since setCustomerID adds the tab only after this
            // method returns.
            countBtn.setTabNumber(getTabCount());
            // fill the empty cells before the button position
            while ((row != tsb.getRowNumber()) || (col != tsb.getColumnNumber())) {
                // Fills skipped cells with empty boxes; e.g. maxCol 4, cursor at (1,3), button at
                // (2,2): fillers go to (1,3), (1,4) and (2,1).
                panel.add(Box.createHorizontalBox());
                col++;
                if (col > maxCol) {
                  row ++;
                  col = 1;
                }
            }
            // Placed at the cursor, which now equals the button's row and column.
            panel.add(countBtn);
            if (countButtons == null) {
            	countButtons = new ArrayList();
            }
            countButtons.add(countBtn);
            
            // Moves the cursor one cell, wrapping to column 1 of the next row after maxCol.
            col++;
            if (col > maxCol) {
              row ++;
              col = 1;
            }
           	// One active button is enough to keep the tab enabled.
           	if (tsb.isActive()) {
                allButtonsInactive = false;
           	}
        }

        // Pads the remaining cells with empty boxes until the cursor reaches (maxRow, maxCol), so
        // GridLayout keeps the full shape.
        if (row <= maxRow) {
            while ((row != maxRow) || (col != maxCol)) {
                panel.add(Box.createHorizontalBox());
                col++;
                if (col > maxCol) {
                  row ++;
                  col = 1;
                }
            }
        }
        
        // Adds a 5 px gap above the grid.
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
        panel2.add(panel, BorderLayout.CENTER);

        JPanel panel3 = new JPanel(new BorderLayout());
        // CENTER lets CBD pages stretch over the tab; NORTH keeps other grids at their preferred
        // height at the top.
        if (isCBD) {
        	panel3.add(panel2, BorderLayout.CENTER);
        } else {
        	panel3.add(panel2, BorderLayout.NORTH);
        }
        panel3.setOpaque(true);
        panel2.setOpaque(true);
        panel.setOpaque(true);
        return panel3;
	}
	
	
	/**
	 * Here are created the components of the page with all the products,
	 * split on tabs which are added directly to this tabbed pane
	 * @param tsp
	 * @return always null
	 */
	public JPanel createTouchScreenPageSplitted(TouchScreenPage tsp) {
		// Same start as createTouchScreenPage; the flag reflects only the buttons of this merged
		// page.
		allButtonsInactive = true;
		
		// With no buttons nothing is added and setCustomerID gets null.
		List buttons = tsp.getAllTouchScreenButton();
		if (buttons == null || buttons.isEmpty()) {
		    return null;
		}
		// we have to place all tsb on a grid. Then, the first thing to do is to 
		// calculate the number of rows and columns that we need
        maxRow = settingTOUCHSCREENBUTTONSROW;
        // Overwrites the sizes from calculateMaxRowCol, so CountButton.init and addButton use the
        // setting's grid.
        maxCol = settingTOUCHSCREENBUTTONSCOLUMN;
       
        // First page grid; replaced by a new one each time a page fills up.
        JPanel panel = new JPanel(new GridLayout(maxRow, maxCol));
        String name = null;
        int row = 1;
        int col = 1;
       // SEPARATE THE BUTTONS ON TABS
          for (int j=1; j <= (buttons.size()); j++) {
        	// j is 1-based so that j % (rows*columns) == 0 marks the last cell of a full page.
        	TouchScreenButton tsb = (TouchScreenButton)(buttons.get(j-1));

        	// Optionally mirrors the product's active flag onto the button.
        	if (isActiveOnlyForActiveProducts()) tsb.setActive(tsb.getProduct().isActive());
        	CountButton countBtn;
        	
        	// Mode 5 uses the big font with left-aligned description text; both branches record
        	// the index of the tab being filled, which equals the current tab count.
        	if (mode == 5) {
	            countBtn = new CountButton((DTODialogInfo)null, tsb, TSSettings.BUTTON_BIG_FONT, SwingConstants.LEFT);
	            countBtn.setTabNumber(getTabCount());
        	} else {
	            countBtn = new CountButton((DTODialogInfo)null, tsb);
	            countBtn.setTabNumber(getTabCount());
        	}

     	    // Wraps to the next row before placing, unlike createTouchScreenPage which wraps
     	    // after.
     	    if(col>maxCol){
        		row++;
        		col=1;
        	}
        	// Buttons are placed in list order without reading their own row and column.
        	panel.add(countBtn);
            if (countButtons == null) {
            	countButtons = new ArrayList();
            }
            countButtons.add(countBtn);
            
            col++;
           	if (tsb.isActive()) {
                allButtonsInactive = false;
           	}
        	// A full page is wrapped, registered as the manually-added target, added as "Page N"
        	// and replaced by a fresh grid; e.g. 2x3 and 14 buttons give tabs after buttons 6 and
        	// 12, with 2 left for the final tab.
        	if(j%(maxRow*maxCol) == 0){
  	            JPanel panel2 = new JPanel(new BorderLayout());
  	            panel2.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
  	            panel2.add(panel, BorderLayout.CENTER);

  	            JPanel panel3 = new JPanel(new BorderLayout());
  	        	panel3.add(panel2, BorderLayout.NORTH);
  	        	panel3.setOpaque(true);
  	            panel2.setOpaque(true);
  	            panel.setOpaque(true);
  	            // Keeps the latest page so addButton can append to it.
  	            manuallyAddedButtonsPanel = panel;
  	            name = res.getString("Page") + " " + (tabNo+1);
  	            addTab(name, panel3);
  	            tabNo++;
  	            
        		// New empty grid with the cursor back at (1,1).
        		panel = new JPanel(new GridLayout(maxRow, maxCol));
          	    row=1;
          	    col=1;
        		
        	}
        }
          
        // Records the next free cell for addButton; after an exact fill it is (1,1), which makes
        // addButton open a new page.
        manuallyAddedCol = col;
        manuallyAddedRow = row;
        // Pads the final grid with empty boxes up to the last cell position.
        if (row <= maxRow) {
            while ((row != maxRow) || (col != maxCol)) {
                panel.add(Box.createHorizontalBox());
                col++;
                if (col > maxCol) {
                  row ++;
                  col = 1;
                }
            }
        }
        
        JPanel panel2 = new JPanel(new BorderLayout());
        // The final page gets a 20 px top gap, while full pages above get 5 px.
        panel2.add(Box.createVerticalStrut(20), BorderLayout.NORTH);
        panel2.add(panel, BorderLayout.CENTER);

        JPanel panel3 = new JPanel(new BorderLayout());
    	panel3.add(panel2, BorderLayout.NORTH);
    	panel3.setOpaque(true);
        panel2.setOpaque(true);
        panel.setOpaque(true);
        
        // Adds the final tab only for leftover buttons; e.g. 6 buttons in 2x3 give one tab, 8 give
        // two. With an exact multiple the empty grid is dropped and the last full page stays the
        // addButton target.
        if((buttons.size() < maxRow*maxCol) || (buttons.size()>maxRow*maxCol && buttons.size()%(maxRow*maxCol) != 0)){
        	// if is the last tab
            manuallyAddedButtonsPanel = panel;
            // Continues the "Page N" numbering.
            name = res.getString("Page") + " " + (tabNo+1);
            addTab(name, panel3);
            tabNo++;         
        }
        // Tabs are already added here, so null tells setCustomerID to add nothing.
        return null;
	}
	
	public boolean isActiveOnlyForActiveProducts() {
		return activeOnlyForActiveProducts;
	}

	public void setActiveOnlyForActiveProducts(boolean activeOnlyForActiveProducts) {
		this.activeOnlyForActiveProducts = activeOnlyForActiveProducts;
	}
	
	
	public void setAllowNegativeCounts(boolean allowNegativeCounts) {
		this.allowNegativeCounts = allowNegativeCounts;
	}
	
	public boolean isAllowNegativeCounts() {
		return allowNegativeCounts;
	}
	
	public void setMaximumValue(int maximumValue) {
		this.maximumValue = maximumValue;
	}
	
	public int getMaximumValue() {
		return maximumValue;
	}

	/**
	 * Clears both counts of every button; no batch check.
	 */
	public void resetCounters() {
	    if (countButtons == null || countButtons.isEmpty()) {
	        return; 
	    }
	    
        for (Iterator it = countButtons.iterator(); it.hasNext();)
        {
        	CountButton countBtn = (CountButton)it.next();
        	countBtn.resetCounters();
        }
	}

	/**
	 * Pushes the same folding rule to every existing button; buttons built later start with the
	 * default true.
	 */
	public void setSumUpCount(boolean sumUpCount) {
	    if (countButtons == null || countButtons.isEmpty()) {
	        return; 
	    }
	    
        for (Iterator it = countButtons.iterator(); it.hasNext();)
        {
        	CountButton countBtn = (CountButton)it.next();
        	countBtn.setSumUpCount(sumUpCount);
        }
	}
	
	public void setSkipRefreshForSameCustomer(boolean skipRefreshForSameCustomer) {
        this.skipRefreshForSameCustomer = skipRefreshForSameCustomer;
    }
    
    public boolean isSkipRefreshForSameCustomer() {
        return skipRefreshForSameCustomer;
    }
    
    public void setParentTS(IMainApplicationTS parentTS) {
		this.parentTS = parentTS;
	}
	
	public IMainApplicationTS getParentTS() {
		return parentTS;
	}
	
	/**
	 * Panel combining a push button with the product description and a toggle label showing the
	 * counts. prevCount is the accumulated total and currentCount the amount entered since
	 * activation; with sumUpCount on, dezactivate moves currentCount into prevCount and clears it.
	 */
	public class CountButton extends ABSGridBagPanel {
	
		/**
		 * Own bundle for the dialog messages raised from this button.
		 */
		private transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		JButton button;
		JToggleButton label;
		Color savColorBG;
		Color savColorFG;
		/**
		 * Accumulated total, written to the touch screen button through tsb.setCount.
		 */
		int prevCount = 0;
		/**
		 * Amount entered since the button became active; bounded above by maximumValue.
		 */
		int currentCount = 0;
		/**
		 * Only stored and returned here.
		 */
		int initialCount = 0;
		/**
		 * True right after activate, so the next addValueCount can replace instead of add.
		 */
		boolean justActivate;
		TouchScreenButton tsb;
		
		/**
		 * When false, counts are not folded into prevCount and the current count stays visible.
		 */
		private boolean sumUpCount = true; 
		/**
		 * Index of the tab holding this button; -1 until set. Used to select and enable that tab.
		 */
		private int tabNumber=-1;
		private boolean manuallyAdded;
		/**
		 * Divided by maxCol in init to get the button width.
		 */
		private int preferredWidth = 670;
		/**
		 * Divided by maxRow in init to get the button and label height.
		 */
		private int preferredHeight = 370;
		/**
		 * Horizontal alignment of the description label; SwingConstants.LEFT also places it at the
		 * west side of the button.
		 */
		int alignment;
		/**
		 * Font of the description label.
		 */
		Font fontCountButton;
		
		/**
		 * Default size, the shared button font and centered text.
		 */
		public CountButton(DTODialogInfo dialogInfo, TouchScreenButton tsb)
		{
			super(dialogInfo);
		    this.tsb = tsb;
		    this.fontCountButton = fontButton;
		    alignment = SwingConstants.CENTER;
		    init();
		}
		
		/**
		 * Custom font and alignment with the default size.
		 */
		public CountButton(DTODialogInfo dialogInfo, TouchScreenButton tsb, Font fontCountButton, int alignment)
		{
			super(dialogInfo);
			this.alignment = alignment;
		    this.fontCountButton = fontCountButton;
		    this.tsb = tsb;
		    init();
		}
		
		/**
		 * Leaves fontCountButton null, so the description label inherits its font, and alignment
		 * 0, which equals SwingConstants.CENTER.
		 */
		public CountButton(DTODialogInfo dialogInfo, TouchScreenButton tsb, int preferredWidth, int preferredHeight)
		{
			super(dialogInfo);
		    this.tsb = tsb;
		    this.preferredWidth = preferredWidth;
		    this.preferredHeight = preferredHeight;
		    init();
		}
		
		/**
		 * Builds the push button and count label; maxRow and maxCol must already be set.
		 */
		private void init() {
			button = new JButton();
			
			// E.g. 670 / 3 columns = 223 px, and the button takes 223 - 60 = 163 px wide.
			int width = this.preferredWidth/maxCol;
			// E.g. 370 / 3 rows = 123 px high for both button and label.
			int height = this.preferredHeight/maxRow;
			
			button.setPreferredSize(new Dimension(width-60,height));
			button.setFont(TSSettings.BUTTON_RESIZABLE_FONT);
			button.setFocusPainted(false);
			// 	 add listener for the button (used for pushing the button and hence activating 
			 // the counter)
			 button.addActionListener(e -> 
			 {
				 // A click runs the full press logic, including the batch check.
				 actionButtonPressed();
			 }
			 );

			 // Gives a pressed look by swapping raised and lowered bevel borders, only while the
			 // button is enabled.
			 button.addMouseListener(new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
					if (button.isEnabled()) {
						button.setBorder(BorderFactory.createLoweredBevelBorder());
						button.repaint();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (button.isEnabled()) {
						button.setBorder(BorderFactory.createRaisedBevelBorder());
						button.repaint();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}
			});
			 button.setBorder(BorderFactory.createRaisedBevelBorder());
			 button.setBorderPainted(true);
			 // Content area is not filled but the button is opaque, so the background color set
			 // later is what shows.
			 button.setContentAreaFilled(false);
			 button.setOpaque(true);
			 
			 // Toggle used as the count label; in mode 4 any text set on it is blanked.
			 label = new JToggleButton() {
 					@Override
					public void setText(String string) {
						// setLabelText also stops early in mode 4, so no counts appear there.
						if (mode == 4) {
							super.setText("");
						} else {
							super.setText(string);
						}
 					}
			 };

			// 50 px wide, matching the 60 px taken from the button width.
			label.setPreferredSize(new Dimension(50,height));
			// Starts selected; nothing in this class changes that state.
			label.setSelected(true);
			label.setFocusPainted(false);
			label.setFocusable(false);
			label.setFont(TSSettings.BUTTON_BIG_FONT);
			label.setLayout(new BorderLayout());
			// Shows the initial total "0" alone in the center.
			setLabelText("", "" + prevCount);
			label.setContentAreaFilled(false);
			label.setOpaque(true);
             
		    label.setBorder(BorderFactory.createLoweredBevelBorder());
		    
		    label.setBorderPainted(true);
		    // Colors captured before any highlight; dezactivate and unselect restore them, and
		    // disabled buttons use the background.
		    savColorBG = label.getBackground(); 
            savColorFG = label.getForeground();
		    this.addFilledComponent(button, 1,1,3,1,1);
            this.addFilledComponent(label, 1,4,1,1,1);
            
            // Also adds the description label, for every button, not only disabled ones.
            greyOutButtonIfDisabled();
		}

		
		/**
		 * Builds the description text from up to three lines; a non-null description list must
		 * hold at least one entry, since the first is read unconditionally.
		 */
		private void greyOutButtonIfDisabled() {
			DescriptionObject dobj = tsb.getDescription(ABSSettings.getCurrentLanguage());
	        // Default of a single space marks a missing line; a missing description object leaves
	        // a blank text.
	        String descr1 = " ";
	        String descr2 = " ";
	        String descr3 = " ";
	        if (dobj != null && dobj.getDescriptionList() != null) {
	        	descr1 = (String) dobj.getDescriptionList().get(0); 
		        if (dobj.getDescriptionList().size()>1 && dobj.getDescriptionList().get(1) != null) {
		        	descr2 = (String) dobj.getDescriptionList().get(1); 
		        }
		        if (dobj.getDescriptionList().size()>2 && dobj.getDescriptionList().get(2) != null) {
		        	descr3 = (String) dobj.getDescriptionList().get(2); 
		        }
	        }
            // An inactive button is disabled and shown with the saved label background instead of
            // its own color.
            if (!tsb.isActive()) {
				button.setEnabled(false);
				button.setBackground(savColorBG);
	        } else  {
	            // Active buttons take the hex color from the touch screen button.
	            button.setBackground(ABSStringUtils.getColorFromHexaValue(tsb.getColor()));
            }

            String textLabel = descr1;
	        // Lines equal to " " or "" are skipped; e.g. ["Shirt", "M", ""] gives "Shirt<br>M".
	        if (!" ".equals(descr2) && !"".equals(descr2)) textLabel +="<br>" + descr2;
	        if (!" ".equals(descr3) && !"".equals(descr3)) textLabel +="<br>" + descr3;

			// The text is shown on its own label added inside the button.
			JComponent labelButton = createLabelComponent(textLabel);
	        // Disabled buttons show the description in light gray.
	        if (!button.isEnabled()) labelButton.setForeground(Color.lightGray);
	        // Left alignment puts the label at the west side; otherwise it goes to the center.
	        if (alignment == SwingConstants.LEFT) {
	        	button.add(labelButton, BorderLayout.WEST);
	        } else {
	        	button.add(labelButton, BorderLayout.CENTER);
        }
		}

		
				private JComponent createLabelComponent(String textLabel) {
					JLabel labelButton = new JLabel();
					// Wrapping in html makes Swing render the br tags as line breaks.
					labelButton.setText("<html>" + textLabel + "</html>");
					labelButton.setHorizontalAlignment(alignment);
					labelButton.setFont(fontCountButton);
					return labelButton;
				}
		
		/* two labels, used for holding the text, in order to do right alignment
		 */
		private JLabel lblLabel1 = null ;
		/**
		 * lblLabel2 shows the total; lblLabel1 shows the current count above it.
		 */
		private JLabel lblLabel2 = null ;
		/**
		 * Shows text2 (total) alone and centered when text1 is empty, or text1 north and text2
		 * south otherwise; both labels are created once and reused.
		 */
		private void setLabelText(String text1, String text2) {
			// In mode 4 no count text is shown and the inner labels are never created.
			if (mode == 4) {
				label.setText("");
				return;
			}
			// Created on first call with the label's foreground color at that moment.
			if (lblLabel2 == null) {
				lblLabel2 = new JLabel(text2, JLabel.CENTER);
				lblLabel2.setFont(fontLabel);
				lblLabel2.setForeground(label.getForeground());
			} else {
				lblLabel2.setText(text2);
			}

			// Removing all children first drops lblLabel1 from an earlier two-line display.
			if (text1 == null || text1.isEmpty()) {
				label.removeAll();
				label.add(lblLabel2, BorderLayout.CENTER);

			} else {
				// On reuse the label is added again to north; Swing moves a component that is
				// already in the container.
				if (lblLabel1 == null) {
					lblLabel1 = new JLabel(text1, JLabel.CENTER);
					lblLabel1.setFont(fontLabel);
					lblLabel1.setForeground(label.getForeground());
					lblLabel1.setBounds(0, 0, label.getWidth(), label.getHeight()/2);
					label.add(lblLabel1, BorderLayout.NORTH);
				} else {
					lblLabel1.setText(text1);
					label.add(lblLabel1, BorderLayout.NORTH);
				}
				// The bounds only matter until the border layout next lays out the label.
				lblLabel2.setBounds(0, label.getHeight()/2, label.getWidth(), label.getHeight()/2);

				label.add(lblLabel2, BorderLayout.SOUTH);
			}
		}

		/**
		 * Read only in init, so a new value does not resize a button already built.
		 */
		public void setPreferredWidth(int preferredWidth) {
			this.preferredWidth = preferredWidth;
		}
		
		public int getPreferredWidth() {
			return preferredWidth;
		}
		
		public void setPreferresHeight(int preferredHeight) {
			this.preferredHeight = preferredHeight;
		}
		
		public int getPreferredHeight() {
			return preferredHeight;
		}
		
		/**
		 * The group holds the count label, not the push button.
		 */
		public void addToButtonGroup(ButtonGroup bg) {
			bg.add(label);
		}

		/**
		 * Counterpart of addToButtonGroup, used by setCustomerID before discarding buttons.
		 */
		public void removeFromButtonGroup(ButtonGroup bg) {
			bg.remove(label);
		}
		
		/**
		 * Highlights the label in red, with black text on CountProductsScreen and white text
		 * elsewhere, and starts the current count.
		 */
		public void activate() {
			label.setBackground(Color.RED);
			if (parentTS != null && 
				parentTS.getCurrentScreen() instanceof CountProductsScreen) {
				label.setForeground(Color.BLACK);
			} else {
				label.setForeground(Color.WHITE);
			}

    		// Lets the next addValueCount replace the starting count.
    		justActivate = true;
            // With folding on the count starts at 1; e.g. total 4 shows "1" over "4".
            if (sumUpCount) {
                currentCount = 1;
                // For application codes 2 and 3 the parent hook is told the counts changed.
                if (applicationCode == 2 ||
                        applicationCode == 3) {
					setSomethingChangedForParent();
                }
            }
            
            // Application code 1 starts at 1 even with folding off and always notifies the parent.
            if (applicationCode == 1) {
                currentCount = 1;
                setSomethingChangedForParent();
            }
			setLabelText(""+currentCount, ""+prevCount);
			// Forwards whether any count exists to the enableButtons hook.
			enableDisableButtons();
            
		}
		
		/**
		 * Shortcut that checks the batch and passes no button or criteria.
		 */
		public boolean dezactivate(boolean selectClient) {
			return dezactivate(selectClient, true);
		}

		/**
		 * Shortcut with no button or criteria for reselectClient.
		 */
		public boolean dezactivate(boolean selectClient, boolean doCheckOnBatchClosed) {
			return dezactivate(selectClient, doCheckOnBatchClosed, null);
		}		
		
		/**
		 * Shortcut without selection criteria.
		 */
		public boolean dezactivate(boolean selectClient, boolean doCheckOnBatchClosed, CountButton countButton) {
			return dezactivate(selectClient, doCheckOnBatchClosed, countButton, null);
		}

		/**
		 * Returns false when the batch is closed (counts untouched) or when mode 2 reselects a
		 * client; returns true otherwise. actionButtonPressed treats false as stop.
		 */
		public boolean dezactivate(boolean selectClient, boolean doCheckOnBatchClosed, CountButton countButton, SelectionCriteria sc) {
			// A failing check is handled and the method goes on.
			if (doCheckOnBatchClosed && PWBSettings.batch != null) {
				try {
					if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
						OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
						if (parentTS != null)
							parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			            return false;
					}
				} catch (Exception pe) {
					ExceptionHandler.handle(pe);
				}
			}

            // Folds the current count into the total, clamping at 0; e.g. total 3 and current -5
            // give total 0.
            if (sumUpCount) {
                prevCount += currentCount;
                
                if(prevCount< 0){
                	prevCount = 0;
                }
            }
			// Only the folding mode clears the current count; otherwise it stays and is shown
			// above the total.
			if (sumUpCount) {
				currentCount = 0;
			}
			// Removes the red highlight.
			label.setBackground(savColorBG);
			label.setForeground(savColorFG);
			setLabelText(!sumUpCount ? ""+currentCount : "", ""+prevCount);
			// Writes the total back to the touch screen button.
			tsb.setCount(prevCount);
			// Mode 2 hands over to reselectClient with the criteria and the newly pressed button.
			if (mode == 2 && selectClient) {
				reselectClient(sc, countButton);
		        return false;
            }
			return true;
		}
		
		/**
		 * Folds the current count like dezactivate but keeps the red highlight and leaves
		 * currentCount as is, then notifies the parent.
		 */
		public void sumUpCount() {
            if (sumUpCount) {
                prevCount += currentCount;
                if(prevCount< 0){
                	prevCount = 0;
                }
            }
			// Same text color rule as activate.
			label.setBackground(Color.RED);
			if (parentTS != null && 
				parentTS.getCurrentScreen() instanceof CountProductsScreen) {
				label.setForeground(Color.BLACK);
			} else {
				label.setForeground(Color.WHITE);
			}
			setLabelText(!sumUpCount ? ""+currentCount : "", ""+prevCount);
			tsb.setCount(prevCount);
			// Parent hook; empty here.
			setSomethingChangedForParent();
		}
		
		
		/**
		 * Adds the current count to the total even when folding is off, without clamping or
		 * refreshing the count text.
		 */
		public void setCount() {
            prevCount += currentCount;
			label.setBackground(Color.RED);
			tsb.setCount(prevCount);
		}
		
		/**
		 * Button clicks check the batch first.
		 */
		public void actionButtonPressed() {
			actionButtonPressed(true);
		}
		
		/**
		 * Handles a press: increments a repeated press, or deactivates the previous button and
		 * activates this one.
		 */
		public void actionButtonPressed(boolean doCheckOnBatchClosed) {
			// On a closed batch nothing changes; a failing check is handled and the press goes on.
			if (doCheckOnBatchClosed && PWBSettings.batch != null) {
				try {
					if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
						OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
						if (parentTS != null)
							parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			            return;
					}
				} catch (Exception pe) {
					ExceptionHandler.handle(pe);
				}
			}
			// Plays the shared button sound on every press that passes the check.
			SoundPlayer.playSound(ButtonTS.SOUND);

		    // Pressing the active button again adds 1; outside mode 4 that ends the press, while
		    // in mode 4 it goes on to the switching steps below.
		    if (currentCountButton != null && 
		    	currentCountButton.getTouchScreenButton().getID() == tsb.getID()) {
		    	this.addValueCount(1);
				setSomethingChangedForParent();
		    	if (mode != 4) {
                	return;
			    }
		    }


            // Another button is active, so it has to be deactivated first.
            if (currentCountButton != null) {
            	SelectionCriteria sc = null;
				// In mode 2 the criteria exclude clients lacking this button's finishing method,
				// and this button's count rises by 1 before the switch.
				if (mode == 2) {
					sc = new SelectionCriteria();
					sc.addCondition("excludeClientsWithoutFinishingMethodID",
							1, Long.valueOf(getTouchScreenButton().getFinishingMethod().getID()),
							9);

					addValueCount(1);
				}
            	// On false (closed batch or mode 2 reselection) this button becomes current
            	// without activate or setSelectedTSB.
            	if (!currentCountButton.dezactivate(true, true, this, sc)) {
            		currentCountButton = this;
            		return;
            	}
            }
			
			// Mode 2 with no active button: add 1 and reselect a client without making this button
			// current.
			if (mode == 2) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("excludeClientsWithoutFinishingMethodID",
						1, Long.valueOf(getTouchScreenButton().getFinishingMethod().getID()),
						9);
				
				addValueCount(1);
				reselectClient(sc, this);
				return;
			} 

            // Becomes the active button, is highlighted, published as the selected button and gets
            // focus.
            currentCountButton = this;
			this.activate();
			setSelectedTSB(tsb);
			currentCountButton.requestFocus();
		}

		
		public int getPrevCount() {
			return prevCount;
		}
		
		public int getInitialCount() {
			return initialCount;
		}
		
		/**
		 * Stores the value only; no label update.
		 */
		public void setInitialCount(int value) {
			initialCount = value;
		}
		
		/**
		 * Ignores values above maximumValue; no batch check and justActivate is left unchanged.
		 */
		public void setCurrentCount(int currentCount) {
	        if (currentCount > maximumValue)
	            return;
			this.currentCount = currentCount;
			setLabelText(""+currentCount, ""+prevCount);
            enableDisableButtons();
		}

		public int getCurrentCount() {
			return currentCount;
		}
		
		/**
		 * Adds to or replaces the current count, after the closed-batch check.
		 */
		public void addValueCount(int value) {
			if (PWBSettings.batch != null) {
				try {
				    if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
				    	OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
				    	if (parentTS!=null)
				    		parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
		                return;
				    }
				} catch (Exception pe) {
				    ExceptionHandler.handle(pe);
				}
			}
			// A step that would pass the maximum is dropped whole; e.g. current 8, maximum 10,
			// adding 5 does nothing.
			if (currentCount + value > maximumValue)
                return;

			// The first change after activate: 1 adds (1 becomes 2), any other value replaces;
			// e.g. activate then add 5 gives 5, then add 5 again gives 10.
			if (justActivate) {
                if (value == 5 || value == 10) {
                    currentCount = value;
                } else if (value == 1) {
                    currentCount += value;
                } else {
                    currentCount = value;
                }
			} else {
			    currentCount += value;
			}
			// Later calls always add.
			justActivate = false;  
			setLabelText("" + currentCount, ""+prevCount);
            enableDisableButtons();
		
		}
		
		public void decrease() {
			decrease(1);
		}
		
		/**
		 * Lowers the current count, or after confirmation lowers the total by one when there is no
		 * current count.
		 */
		public void decrease(int value) {
			if (PWBSettings.batch != null) {
				try {
				    if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
				    	OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
				    	if (parentTS!=null)
				    		parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
		                return;
				    }
				} catch (Exception pe) {
				    ExceptionHandler.handle(pe);
				}
			}

		    // A positive current count, or any count when negatives are allowed, is lowered
		    // directly.
		    if (currentCount > 0 || allowNegativeCounts) {
		        // With folding on, a result whose total would go negative is refused; e.g. total
		        // 1, current 1, decrease 3 gives -1 and an error.
		        if (sumUpCount && currentCount - value + prevCount < 0) {
		            OptionPaneTS.showMessageDialog(parent, res.getString("msgTotalCountNegative"), res.getString("Error"), 0);
		            return;
		        }
		        currentCount -= value;
		    } else {
	            // Otherwise a positive total can be lowered after confirmation, always by 1
	            // whatever the value.
	            if (prevCount > 0 && sumUpCount) {
	                int ret = OptionPaneTS.showConfirmDialog(parent,
							res.getString("Are_you_sure_you_want"),
							res.getString("Warning"),
	                        2,
	                        0);
	                // Any answer other than 0 cancels.
	                if (ret != 0) {
	                    return;
	                }
	                prevCount --;
				}
		    }
			// A manual change ends the replacement rule from activate.
			justActivate = false;
			setLabelText("" + currentCount, ""+prevCount);
            enableDisableButtons();
		 
		}
		
		/**
		 * Clears the current count, or after confirmation the total when there is no positive
		 * current count.
		 */
		public void clear() {
			if (PWBSettings.batch != null) {
				try {
				    if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
				    	OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 2);
				    	if (parentTS!=null)
				    		parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
		                return;
				    }
				} catch (Exception pe) {
				    ExceptionHandler.handle(pe);
				}
			}
		    // A positive current count is cleared without asking; a negative one falls through to
		    // the total check.
		    if (currentCount > 0) {
		        currentCount = 0;
		    } else if (prevCount > 0 && sumUpCount){
			    // Any answer other than 0 keeps the total.
			    int ret = OptionPaneTS.showConfirmDialog(parent,
							res.getString("Are_you_sure_you_want1"),
							res.getString("Warning"),
                        2,
                        0);
                if (ret != 0) {
                       return;
                }
			    prevCount = 0;
		    }
			justActivate = false;
			setLabelText(""+currentCount, ""+prevCount);
            enableDisableButtons();
		}

		
		/**
		 * Passes true when any count is nonzero and either folding is on or the current count is
		 * nonzero; e.g. folding off, total 3, current 0 passes false.
		 */
		public void enableDisableButtons() {
			// check to see if there is any count associated with this button 
			// (current or previous).
            enableButtons( !(prevCount == 0 && currentCount == 0) && 
			               (sumUpCount || currentCount != 0)); 
		}
		
		public TouchScreenButton getTouchScreenButton() {
			return tsb;
		}
		
		/**
		 * Clears both counts and the touch screen button's count; colors and justActivate are left
		 * as they are.
		 */
		public void resetCounters() {
		    prevCount = 0;
		    currentCount = 0;
		    tsb.setCount(0);
		    setLabelText("", ""+prevCount);
		}
		
		/**
		 * Sets the total and shows it alone; the touch screen button's count is not updated.
		 */
		public void setPrevCount(int value) {
		    prevCount = value;
		    setLabelText("", ""+prevCount);
		}
		
		/**
		 * Restores the label colors and writes the total back without folding the current count.
		 */
		public void unselect() {
		    label.setBackground(savColorBG);
		    label.setForeground(savColorFG);
			setLabelText("", ""+prevCount);
            tsb.setCount(prevCount);
		}
		
		public void setSumUpCount(boolean sumUpCount) {
		    this.sumUpCount = sumUpCount;
		}
		
		/**
		 * Marks the touch screen button inactive, then rebuilds the description, which comes out
		 * light gray.
		 */
		public void disableButton() {
			tsb.setActive(false);
			button.setEnabled(false);
			label.setEnabled(false);
			// Removes the old description label so greyOutButtonIfDisabled does not stack a second
			// one.
			button.removeAll();
			button.setBackground(savColorBG);
			greyOutButtonIfDisabled();
		}
		
		/**
		 * Re-enables the button and restores its color; the touch screen button's active flag is
		 * not changed.
		 */
		public void enableButton() {
			button.setEnabled(true);
			label.setEnabled(true);
			button.setBackground(ABSStringUtils.getColorFromHexaValue(tsb.getColor()));
		}
		
		/**
		 * Set from the tab count at creation; addButton and the client mask use it to select or
		 * enable the tab.
		 */
		public void setTabNumber(int tabNumber) {
			this.tabNumber = tabNumber;
		}
		public int getTabNumber() {
			return tabNumber;
		}
        
        /**
         * Set by addButton for buttons created at runtime.
         */
        public void setManuallyAdded(boolean manuallyAdded) {
            this.manuallyAdded = manuallyAdded;
        }
        public boolean isManuallyAdded() {
            return manuallyAdded;
        }
	}

	/**
	 * Empty here.
	 */
	public void reselectClient(){
	}

	public void reselectClient(SelectionCriteria sc){
	}

	/**
	 * Called by dezactivate and actionButtonPressed in mode 2; empty here.
	 */
	public void reselectClient(SelectionCriteria sc, CountButton countButton){
	}

	/**
	 * Disables only the push buttons; labels, tabs and active flags are unchanged.
	 */
	public void disabledPanel(){
		for (Iterator it = countButtons.iterator();it.hasNext();){
			CountButton temp = (CountButton)it.next();
			temp.button.setEnabled(false);
		}
	}
	
	/**
	 * Called after count changes in activate, sumUpCount and actionButtonPressed; empty here.
	 */
	public void setSomethingChangedForParent(){
		
	}

	/**
	 * Orders buttons by row, then by column, ascending.
	 */
	class TouchScreenButtonRowColComparator implements Comparator {
        public TouchScreenButtonRowColComparator() {
        }

        public int compare(Object o1, Object o2) {
            TouchScreenButton tsb1 = (TouchScreenButton)o1;
            TouchScreenButton tsb2 = (TouchScreenButton)o2;
            // Column decides only when rows are equal.
            if (tsb1.getRowNumber() != tsb2.getRowNumber()) {
                return ABSNumberUtils.compareIntegers(
                    new Integer(tsb1.getRowNumber()), new Integer(tsb2.getRowNumber()));
            } else {
                return ABSNumberUtils.compareIntegers(
                    new Integer(tsb1.getColumnNumber()), new Integer(tsb2.getColumnNumber()));
            }
        }
    }

	/**
	 * Adds a button dynamically to the autocount screen
	 * @param product
	 * @param size
	 * @param finishingMethod
	 * @return the existing or newly added count button
	 */
	public CountButton addButton(Product product, SizeDefinition size, FinishingMethod finishingMethod) {
        // Returns an existing button for the same product and finishing method, selecting its tab
        // and focusing it; otherwise adds a new button at the next manual cell.
        for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	CountButton cb = (CountButton)it.next();
        	TouchScreenButton tsb = cb.getTouchScreenButton();
        	if (tsb.getProduct().getID() == product.getID() &&
        			tsb.getFinishingMethod().getID() == finishingMethod.getID()) {
        		// Products with size breakdown match whatever the size; others also need the same
        		// size id.
        		if (product.isSizeBreakDown() ||
        				tsb.getSizeDefinition().getID() == size.getID()) {
            		this.setSelectedIndex(cb.getTabNumber());
        			cb.requestFocusInWindow();
            		return cb; // product exists with this finishing method and size definition
        		}
        	}
        }
        
        // Normalizes a cursor left past the last column.
        if (manuallyAddedCol > maxCol) {
            manuallyAddedCol = 1;
            manuallyAddedRow++;
        }

        // Past the last row the cursor restarts at (1,1), which forces a new page below.
        if (manuallyAddedRow > maxRow) {
        	manuallyAddedCol= 1;
        	manuallyAddedRow = 1;
        	
        }
        
		// A new page is needed when none exists or the cursor is at (1,1).
		if ((manuallyAddedButtonsPanel == null) ||
		    										(manuallyAddedRow*manuallyAddedCol == 1) ) {
			String name = null;   
			
	       // Split mode continues the "Page N" numbering; otherwise titles are "ManuallyAdded"
	       // with a number from the second tab on.
	       if((settingTOUCHSCREENBUTTONSROW)*(settingTOUCHSCREENBUTTONSCOLUMN)>0){
	    	    // Uses the current maxRow and maxCol.
	    	    manuallyAddedButtonsPanel = new JPanel(new GridLayout(maxRow, maxCol));
	    	    manuallyAddedCol = 1;
	    	    manuallyAddedRow = 1;
      	    	name = res.getString("Page") + " " + (tabNo+1);
              	tabNo++;
	        }else{
	            manuallyAddedButtonsPanel = new JPanel(new GridLayout(maxRow, maxCol));
	            // E.g. the first manual tab gets the plain title and the second gets suffix " 1".
	            name = res.getString("ManuallyAdded") + (manuallyAddedTabNo == 0 ? "" : 
	                " " + manuallyAddedTabNo);
	    		manuallyAddedCol = 1;
	    		manuallyAddedRow = 1;
	            manuallyAddedTabNo ++;
	        }
		    
            // Same 20 px top gap as the last split page.
            JPanel panel2 = new JPanel(new BorderLayout());
            panel2.add(Box.createVerticalStrut(20), BorderLayout.NORTH);
            panel2.add(manuallyAddedButtonsPanel, BorderLayout.CENTER);
            
            JPanel panel3 = new JPanel(new BorderLayout());
            panel3.add(panel2, BorderLayout.NORTH);
            panel3.setOpaque(true);
            panel2.setOpaque(true);
            manuallyAddedButtonsPanel.setOpaque(true);
            
		    // The new page becomes the last tab.
		    addTab(name, panel3);
		}
		// Counted before the id is built.
		manuallyAddedButtonCount ++;
		// E.g. highest id 120: first manual button gets 121; the next sees 121 plus count 2 and
		// gets 123. Each id is above every existing one.
		TouchScreenButton tsb = new TouchScreenButton(getMaxTSBID() + manuallyAddedButtonCount);
		tsb.setProduct(product);
		// Manual buttons are light gray.
		tsb.setColor(ABSStringUtils.getHexaCodeColor(Color.LIGHT_GRAY));
		ArrayList<String> descriptions = new ArrayList<String>(3);
		// Texts are taken in the system user's language but stored under the current language,
		// which greyOutButtonIfDisabled reads.
		Language sysUserLanguage = ProxyAppServer.getInstance().getSysUserProfile().getLanguage();
		descriptions.add(product.getDescription(sysUserLanguage).getDescription());

        
		// Size is set and described only for products without size breakdown.
		if (!product.isSizeBreakDown()) {
			tsb.setSizeDefinition(size);
			descriptions.add(size.getDescription(sysUserLanguage).getDescription());
		}


		tsb.setFinishingMethod(finishingMethod);
		descriptions.add(finishingMethod.getDescription(sysUserLanguage).getDescription());
		tsb.addDescription(new DescriptionObject(' ', ABSSettings.getCurrentLanguage(), descriptions));
		// Default size and font, using the current maxRow and maxCol.
		CountButton countBtn = new CountButton((DTODialogInfo)null, tsb);
		countBtn.setManuallyAdded(true);
		// The manual panel sits in the last tab.
		countBtn.setTabNumber(this.getTabCount() -1);
		
		// Row-major cell index; e.g. maxCol 3 and cursor (2,2) give 4.
		int componentIndex = (manuallyAddedRow-1) * maxCol  + ( manuallyAddedCol - 1);
        // A filler occupies that cell and is removed; index 0 belongs to a fresh page and has
        // nothing to replace.
        if ( componentIndex != 0 &&
		    componentIndex < manuallyAddedButtonsPanel.getComponentCount()) {
		    
		    manuallyAddedButtonsPanel.remove(componentIndex);
		}
		
		// Inserts the button at the cell so the grid order stays row-major.
		manuallyAddedButtonsPanel.add(countBtn, componentIndex);
		manuallyAddedCol ++;
		
		// Advances the cursor, wrapping rows.
		if(manuallyAddedCol>maxCol){
			manuallyAddedCol = 1;
			manuallyAddedRow ++;
		} else if (componentIndex == 0 ){
			// On a fresh page the remaining cells get fillers; e.g. 3x3 gives the button plus 8
			// boxes.
			for (int i = manuallyAddedCol; i <= maxRow * maxCol; i++) {
				manuallyAddedButtonsPanel.add(Box.createHorizontalBox());
			}
		}
		// A full page sends the next call to a new page.
		if (manuallyAddedRow > maxRow) {
        	manuallyAddedRow= 1;
        	manuallyAddedCol = 1;
		}
		
		// Re-lays out the grid after the insert.
		manuallyAddedButtonsPanel.validate();
		if (countButtons == null) {
        	countButtons = new ArrayList();
        }
        countButtons.add(countBtn);
        // Shows the new button's tab and focuses it.
        this.setSelectedIndex(countBtn.getTabNumber());
        countBtn.requestFocusInWindow();
        return countBtn;
	}

	/**
	 * Highest touch screen button id among current buttons; 0 when there are none.
	 */
	private long getMaxTSBID() {
		long maxID = 0;
        CountButton cb = null;
        for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	cb = (CountButton)it.next();
        	if (cb.getTouchScreenButton() != null && 
        			cb.getTouchScreenButton().getID() > maxID) {
        		maxID = cb.getTouchScreenButton().getID();
        	}
        }
		return maxID;
	}

	/**
	 * Receives whether the active button holds any count; empty here.
	 */
	public void enableButtons(boolean b) {
	}

	/**
	 * Applies the enabled buttons mask for the given customer.
	 * 
	 * @param clientID
	 * @param allProducts
	 *            when false, enabled only the products that are in the
	 *            plpc-table for the given client
	 */
	public void applyEnabledButtonsMaskForClient(long clientID, boolean allProducts) {
		// Asks the server for the client's filter mode: 1 filters on finishing methods and the
		// product list, 2 on the product and finishing method list, other values change nothing.
		enabledTabPagesForClient = new HashSet();
		try {
			// Any server error is handled, possibly after some buttons already changed.
			int clientFilterAssignProduct = ProxyAppServer.getInstance().getPWBMgr(null).getClientFilterAssignProduct(clientID);
			if(clientFilterAssignProduct == 1) {
				enableProductsIfClientFinishingMethodsExist(clientID, allProducts);	
			} else if(clientFilterAssignProduct == 2) {
				enableProductsForFilterOnProductAndFM(clientID);
			}
	    } catch (Exception e) {
	        ExceptionHandler.handle(e);
	    }
	}
	
	private void enableProductsForFilterOnProductAndFM(long clientID) throws ServerArchipelException {
		// Server list of product entries allowed for the client.
		ArrayList<ProductListPerCustomer> plpcList = (ArrayList<ProductListPerCustomer>) ProxyAppServer.getInstance()
			.getPWBMgr(null).getProductsForClientFilterOnProductAndFM(clientID);
		
        // Without buttons there is nothing to mask.
        if (countButtons == null)
            return;
		for (Iterator it = countButtons.iterator(); it.hasNext(); ) {
        	CountButton cb = (CountButton)it.next();
        	// A null or empty list enables every active button and its tab.
        	if(plpcList == null || plpcList.isEmpty()) {
        		enableButton(cb);
        	}else if(cb.getTouchScreenButton() != null && cb.getTouchScreenButton().getFinishingMethod() != null){
        		// Buttons without a finishing method are left unchanged; others are enabled only
        		// if their product entry is in the list.
        		enableDisableTSButton(cb, plpcList.contains(cb.getTouchScreenButton().getProductListPerCustomer()));
        	}
		}
	}

	/**
	 * Enables or disables one button and recomputes its tab's enabled state from the tabs seen so
	 * far in this pass.
	 */
	private void enableDisableTSButton(CountButton cb, boolean enable) {
		if (enable) {
			cb.enableButton(); 
			enabledTabPagesForClient.add(new Integer(cb.getTabNumber()));
			
		} else {
			cb.disableButton();
		}
		// A tab stays enabled once any of its buttons was enabled in this pass; a tab with no
		// enabled buttons ends disabled.
		this.setEnabledAt(cb.getTabNumber(), enabledTabPagesForClient.contains(
				cb.getTabNumber()));
	}

	/**
	 * A button is enabled only if both the client's finishing methods and the product list allow
	 * it.
	 */
	private void enableProductsIfClientFinishingMethodsExist(long clientID, boolean allProducts) throws ServerArchipelException {
		List<ClientFinishingMethod> finishingMethods = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientFinishingMethods(clientID);
		// A client with no finishing methods does not restrict by finishing method.
		boolean filterOnClientFinishingMethods = finishingMethods != null && !finishingMethods.isEmpty();
		
		// should we check that the products that are enabled in the tab are linked to a product from the plpc-table ?  
		boolean filterOnPlpcProducts = !allProducts;
		
        if (countButtons == null)
            return;
		for (Iterator it = countButtons.iterator(); it.hasNext();) {
			CountButton cb = (CountButton) it.next();
			TouchScreenButton tsb = cb.getTouchScreenButton();
			ProductListPerCustomer plpc = tsb != null ? tsb.getProductListPerCustomer() : null;
			
			// Allowed when there is no finishing method filter or the client's list contains this
			// button's finishing method id.
			boolean clientAllowsFMOnBtn = !filterOnClientFinishingMethods ||
				(filterOnClientFinishingMethods && tsb != null && tsb.getFinishingMethod() != null && 
					finishingMethods.contains(new ClientFinishingMethod(tsb.getFinishingMethod().getID())));
			
			// With allProducts true this check passes; otherwise the product entry must exist and
			// be active today.
			boolean plpcAllowsFMOnBtn = !filterOnPlpcProducts ||
				(filterOnPlpcProducts && plpc != null && plpc.isActive(new Date(System.currentTimeMillis())));
			
			// Combines both checks; e.g. allProducts false and no client finishing methods leaves
			// only the product list check.
			enableDisableTSButton(cb, clientAllowsFMOnBtn && plpcAllowsFMOnBtn); 
		}
	}
	
	/**
	 * Enables an active button and its tab without disabling anything or recording the tab in
	 * enabledTabPagesForClient.
	 */
	private void enableButton(CountButton cb) {
		if(cb.getTouchScreenButton().isActive()) {		
			cb.enableButton(); 
			this.setEnabledAt(cb.getTabNumber(), true);
		}

	}
}
