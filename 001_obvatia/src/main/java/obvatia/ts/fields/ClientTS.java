/*
 * Entity field for a client. Typed text is a client number looked up on the server together with
 * any extra criteria stored by `setCustomerAndPresort`. The first match is refused if the client
 * is a resident who has died, or is inactive under customer rules; otherwise it fills the number
 * and the name. `setCustomerAndPresort` also clears the find dialog's table whenever it stores new
 * criteria.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.search.DialogFindClient;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.sql.Date;
import java.util.List;

public class ClientTS extends EntityFileldTS {
	private ABSResourceBundle res;
	public ClientTS(DTODialogInfo dialogInfo) {
		super(dialogInfo, 1, true);
		res = ABSResourceBundle.getBundle("TSGeneral_Res");
		setType(0);
		setName(res.getString("Client"));
	}

	@Override
	protected DialogFind createDialogFind(Frame f) {
		return new DialogFindClient(getDialogInfo(), f);
	}
	
	@Override
	public void setDataObject(Object dataObject) {
		Client client = (Client)dataObject;
		if (client == null) {
			txtEntity.setText("");
			txtRedisplayInfo[0].setText("");
		} else {
			txtEntity.setText("" + client.getClientNumber());
			// Shows "name, first name" when a first name is present, otherwise the name alone.
			txtRedisplayInfo[0].setText(client.getFirstName() != null && !client.getFirstName().isEmpty() ? 
					client.getName() + ", " + client.getFirstName() : client.getName());
		}
		super.setDataObject(client);
	}
	
	public void setCustomerAndPresort(Customer customer, int presortNumber) {
		SelectionCriteria sc = new SelectionCriteria();
		// A customer limits results to its own clients that are active by today and carry the
		// residentsWithNoStops flag.
		if (customer != null) {			
			Date today = new Date(System.currentTimeMillis());
			sc.addCondition("customer", 1, Long.valueOf(customer.getID()), 9);						
			sc.addCondition("dateActive", 5, today, 9);
			// The inactive-date condition is added only when residential settings exist and
			// AllowInactiveClients is neither 1 nor 2.
			if (customer.getCustomerResidentialSettings() != null && customer.getCustomerResidentialSettings().getAllowInactiveClients() != 1 && 
					customer.getCustomerResidentialSettings().getAllowInactiveClients() != 2) {
				sc.addCondition("dateInactive", 3, today, 9);	
			}
			sc.addCondition("residentsWithNoStops", 1, "Y", 9);
		}
		// A presort of zero or less adds no condition.
		if (presortNumber > 0) {
			sc.addCondition("presortNumber", 1, Integer.valueOf(presortNumber), 9);
		}
		// With no customer and no positive presort, the earlier additional criteria stay in place
		// and the table is not cleared.
		if (!sc.getConditions().isEmpty()) {
			setAdditionalSC(sc);			
			if (dlgFind != null) {
				dlgFind.clearTable();
			}
		}
	}
	
	@Override
	public void setText(String text) throws Exception {
		if(text == null || "".equals(text.trim())) {
			throw new IllegalArgumentException(res.getString("Client_number"));
		} else {
			Long clientNumber = null;
			try {
				clientNumber = Long.valueOf(text);
			} catch (Exception ex) {
				throw new IllegalArgumentException(res.getString("Invalid_Client"));
			}
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("clientNumber", 1, clientNumber, 9);	
			// Merges the criteria from `setCustomerAndPresort` into the number lookup, so a client
			// outside them is reported as not found.
			sc = sc.concatWithSC(additionalSC); 
			sc.setBeginRow(sc.getBeginRow() != 0 ? sc.getBeginRow() : 1);
			sc.setEndRow(sc.getEndRow() != 0 ? sc.getEndRow() : 1);			
			List collection = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericDynamicGetAll(sc, Client.class);
			if (collection != null && !collection.isEmpty()) {				
				Client c = (Client)collection.get(0);
				if (c instanceof ClientResident) {
					ClientResident cr = (ClientResident)c;
					// A resident whose deceased date is today or earlier is refused, with that
					// date appended to the message.
					if (cr.getDeceseadDate() != null && ABSDateUtils.compareSQLDates(cr.getDeceseadDate(), new Date(System.currentTimeMillis())) <= 0) {
						throw new IllegalArgumentException(res.getString("msgResidentialSrv1") + " " + cr.getDeceseadDate()); 
					}
				}
				Date today = new Date(System.currentTimeMillis());
				// When CustomerClients is 1, the client is refused if dateActive compares at least
				// 1 against today, or if dateInactive does not compare exactly 1. For example, a
				// dateInactive equal to today compares as 0 and is refused.
				if (c.getCustomer().getCustomerResidentialSettings() != null 
						&& c.getCustomer().getCustomerResidentialSettings().getCustomerClients() == 1
						&& (ABSDateUtils.compareSQLDates(c.getDateActive(), today) >= 1 
								|| ABSDateUtils.compareSQLDates(c.getDateInactive(), today) != 1)) {
					throw new IllegalArgumentException(res.getString("msgClientInactive"));
				}
				setDataObject(c);
			} else {
				throw new IllegalArgumentException(res.getString("Client_not_found_"));
			}		
		}
	} 
}
