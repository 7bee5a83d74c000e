package obvatia.exceptions;

import java.sql.Date;

import obvatia.bl.delivery.ExchangeCart;

/**
 * The answer of the server's validation of an exchange cart scanned: the type of its message (6 when the
 * cart may be taken without one), the cart and the day it was picked up at the customer.
 */
public class ExchangeCartValidationException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	private final int messageType;
	private final ExchangeCart exchangeCart;
	private final Date pickupDate;

	/**
	 * @param exchangeCart the cart, null when the container is none
	 * @param pickupDate the day the cart was picked up, null when not known
	 */
	public ExchangeCartValidationException(int messageType, ExchangeCart exchangeCart, Date pickupDate) {
		super("Exchange cart validation: " + messageType);
		this.messageType = messageType;
		this.exchangeCart = exchangeCart;
		this.pickupDate = pickupDate;
	}

	public int getMessageType() {
		return messageType;
	}

	public ExchangeCart getExchangeCart() {
		return exchangeCart;
	}

	public Date getPickupDate() {
		return pickupDate;
	}
}
