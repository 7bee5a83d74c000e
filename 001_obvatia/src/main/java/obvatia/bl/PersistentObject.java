package obvatia.bl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base of the business objects: the ID they are stored under (-1 while not stored).
 */
public class PersistentObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private long ID = -1;

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		this.ID = id;
	}

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		this.ID = id;
	}

	/** The pending change of a new or edited object ('I' insert, 'U' update), as the server reads it. */
	private char dbFlag;

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	/**
	 * @return true for an object of the same kind (one class extends the other) stored under the same ID
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PersistentObject && ((PersistentObject) o).ID == ID
				&& (getClass().isInstance(o) || o.getClass().isInstance(this));
	}

	@Override
	public int hashCode() {
		return Long.hashCode(ID);
	}

	/**
	 * @return a deep copy of the object (and of the objects it holds)
	 */
	public PersistentObject makeCopy() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(this);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (PersistentObject) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy " + this, e);
		}
	}
}
