/*
 * Stand-in for the conveyer belt program ABSConveyerBeltRMI32Bit (not part of this repository), which
 * drives the digital output card that starts the belt: it keeps and prints each start it gets instead.
 * A test registers it in an RMI registry of its own; its main starts one on this machine.
 */
package obvatia.conveyer;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConveyerBeltStandIn extends UnicastRemoteObject implements ConveyerBelt {

	private static final long serialVersionUID = 1L;

	/** the output chosen, null before */
	private String output;
	/** the starts of the belt, each as the output set */
	private final List<String> starts = new CopyOnWriteArrayList<String>();

	public ConveyerBeltStandIn() throws RemoteException {
	}

	@Override
	public synchronized void setParameter(int numberOfCards, int cardNumber, int portNumber, int channelNumber, int time) {
		output = "card " + cardNumber + " of " + numberOfCards + ", port " + portNumber + ", channel " + channelNumber + ", " + time + " ms";
	}

	@Override
	public synchronized void setBoardOutput() throws RemoteException {
		if (output == null) {
			throw new RemoteException("No output chosen");
		}
		starts.add(output);
		System.out.println("Conveyer belt started: " + output);
	}

	/**
	 * @return the starts of the belt, each as the output set
	 */
	public List<String> getStarts() {
		return starts;
	}

	/**
	 * Runs the belt on this machine: an RMI registry on the port (default 58888) with the belt bound as
	 * "conveyerBelt".
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 58888;
		LocateRegistry.createRegistry(port).rebind("conveyerBelt", new ConveyerBeltStandIn());
		System.out.println("Conveyer belt at //localhost:" + port + "/conveyerBelt");
	}
}
