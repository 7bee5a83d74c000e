package obvatia.bl.pwb;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

/**
 * A residential item known by the ID code on its label: whose it is, what it is, where it stays.
 * An item with no product is not assigned yet.
 */
public class UniqueResidentialItem extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String idCode;
	private Client client;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/** the item's own washing process, null for its product's */
	private WashingProcess washingProcess;
	private Color color;
	/** where the item is ("At client", "Received soiled", ...) and since when */
	private String stay;
	private Date stayChangeDate;
	/** the client delivery note the item was last received on, null before */
	private ClientDeliveryNote clientDeliveryNote;
	private List<UniqueResidentialItemFlag> flags = new ArrayList<UniqueResidentialItemFlag>();

	public UniqueResidentialItem(long id) {
		super(id);
	}

	public UniqueResidentialItem(long id, String idCode, Client client) {
		super(id);
		this.idCode = idCode;
		this.client = client;
	}

	public String getIdCode() {
		return idCode;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public Color getColor() {
		return color;
	}

	public void setProduct(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod,
			WashingProcess washingProcess, Color color) {
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
		this.washingProcess = washingProcess;
		this.color = color;
	}

	public String getStay() {
		return stay;
	}

	public Date getStayChangeDate() {
		return stayChangeDate;
	}

	public void setStay(String stay, Date stayChangeDate) {
		this.stay = stay;
		this.stayChangeDate = stayChangeDate;
	}

	public ClientDeliveryNote getClientDeliveryNote() {
		return clientDeliveryNote;
	}

	public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
		this.clientDeliveryNote = clientDeliveryNote;
	}

	public List<UniqueResidentialItemFlag> getFlags() {
		return flags;
	}
}
