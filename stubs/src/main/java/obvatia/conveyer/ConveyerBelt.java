/*
 * Stand-in for the remote interface of the conveyer belt program ABSConveyerBeltRMI32Bit (not part of
 * this repository): an RMI service, bound as "conveyerBelt", that sets the digital output of an I/O
 * card that starts the belt. ConveyerBeltStandIn plays the program.
 */
package obvatia.conveyer;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ConveyerBelt extends Remote {

	/**
	 * Chooses the output the next {@link #setBoardOutput()} sets.
	 * @param numberOfCards the I/O cards in the computer
	 * @param cardNumber the card of the output
	 * @param time how long the output is set, in milliseconds
	 */
	void setParameter(int numberOfCards, int cardNumber, int portNumber, int channelNumber, int time) throws RemoteException;

	/**
	 * Sets the output chosen for its time: the belt runs.
	 */
	void setBoardOutput() throws RemoteException;
}
