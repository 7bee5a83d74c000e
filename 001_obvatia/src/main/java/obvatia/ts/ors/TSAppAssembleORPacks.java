/*
 * Main window of the pack assembly application. It starts on a login screen and holds the pack
 * being assembled and the ID of the last printed pack label. printLabel records that ID through
 * setLastUniqueOrPackId, which on a change updates the assemble timestamp on the server and fires
 * PROPERTY_NAME_LAST_UNIQUE_OR_PACK_ID. It then prints only when the PACKLABELPRINTING setting is
 * 1, and reprintLastLabel sends the stored ID back through printLabel.
 */
package obvatia.ts.ors;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.MainApplicationNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

import javax.swing.JFrame;

public class TSAppAssembleORPacks extends MainApplicationNewTS
{
	
	//used for determining printing "last" label which was printed
	public static final String PROPERTY_NAME_LAST_UNIQUE_OR_PACK_ID="PROPERTY_NAME_LAST_UNIQUE_OR_PACK_ID";
	
	private transient ABSResourceBundle res;
	

	private DTOAssemblePacks currentPack=null;
	//for reprinting purposes....
	private long lastUniqueOrPackId=-1;
	
	public TSAppAssembleORPacks(DTODialogInfo dialogInfo) throws Exception
	{
		super(dialogInfo);
		
		this.res=ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
		
		this.setUndecorated(true);
		this.complete();
		this.setVisible(false);
		
		// Registered as screen 1, which main shows first.
		this.addScreen(new ScreenLoginOrs(this.getDialogInfo(), this),1);
	}
	
	public static void main(String[] args)
	{
		TSAppAssembleORPacks tsApp;
		try
		{
			initialize(args);
			
			JBasePanelNewTS.setDefaultShowLogoForCurrentApplication(true);
			
			tsApp=new TSAppAssembleORPacks(null);
			
			tsApp.showScreen(1);
			tsApp.setVersion(ABSTSApplication.getVersionTs());
			tsApp.checkWindowState();

			tsApp.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);

			tsApp.setExtendedState(JFrame.MAXIMIZED_BOTH);

			tsApp.setLocationRelativeTo(null);
		}
		catch (Exception ex)
		{
			// Any start-up failure shows a dialog and ends the process with status 1.
			ExceptionHandler.handleWithDialog(ex,"Application cannot be started! Please check log file for details!");
			ex.printStackTrace();
			System.exit(1);
		}
	}
	
	public void setCurrentPack(DTOAssemblePacks currentPack)
	{
		this.currentPack=currentPack;
	}
	
	public DTOAssemblePacks getCurrentPack()
	{
		return this.currentPack;
	}

	
	/**
	 * Server failures while updating the timestamp are only logged, and the ID is still stored and
	 * the event still fires. Going from -1 to 42 updates the timestamp and fires with old value -1
	 * and new value 42; setting 42 again does neither.
	 */
	public void setLastUniqueOrPackId(long lastUniqueOrPackId)
	{
		if(lastUniqueOrPackId != this.lastUniqueOrPackId)
		{
			//only on change, update the assemble timestamp
			try
			{
				ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).updateAassembleTimestamp(lastUniqueOrPackId,true);
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		}
		
		
		//fire property change
		long oldValue=this.lastUniqueOrPackId;

		this.lastUniqueOrPackId=lastUniqueOrPackId;

		if (oldValue != this.lastUniqueOrPackId)
		{
			firePropertyChange(PROPERTY_NAME_LAST_UNIQUE_OR_PACK_ID, oldValue, this.lastUniqueOrPackId);
		}
	}
	public long getLastUniqueOrPackId()
	{
		return this.lastUniqueOrPackId;
	}
	
	/**
	 * The ID is recorded before the setting check, so a later reprint works even while label
	 * printing is off. Printing errors are logged and shown in a dialog with the exception
	 * message.
	 */
	public void printLabel(long uniqueOrPackId)
	{
		this.setLastUniqueOrPackId(uniqueOrPackId);
		if (ProxyAppServer.getInstance().getIntegerSettingValue("PACKLABELPRINTING") != 1)
		{
			return;
		}

		try
		{
			ArrayList<PrintQueue> printQueues=new ArrayList<PrintQueue>();
			printQueues.add(ProxyAppServer.getInstance().getOrsMgr(this.getDialogInfo()).printORSPackLabel(uniqueOrPackId));
			ProxyAppServer.getInstance().getApplicationAccessHelperMgr(this.getDialogInfo()).printLabelDirectly(printQueues);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleWithLogOnly(e, "");
			JABSOptionPane.showConfirmDialog(getDialogInfo(), this, e.getMessage() ,res.getString("msgErrorPrintingPackLabel"), -1, 64);
		}		
	}
	
	public void reprintLastLabel()
	{
		// A value of zero or below, such as the initial -1, means no label ID has been recorded,
		// so nothing is printed.
		if(this.lastUniqueOrPackId <=0)
		{
			return;
		}
		printLabel(this.lastUniqueOrPackId);
	}
}
