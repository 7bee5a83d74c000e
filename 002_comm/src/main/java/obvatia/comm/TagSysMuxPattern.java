package obvatia.comm;

/**
 * A multiplexer pattern of a TagSys STXNG reader: which antennas emit and receive, with which power,
 * for how long and how many rounds, for a type of tag.
 */
public class TagSysMuxPattern {

	public enum TagType {
		ISO15693
	}

	private TagType tagType;
	private int emitMask;
	private int receiveMask;
	private int piShiftMask;
	private int power;
	private int time;
	private int rounds;

	public TagSysMuxPattern(TagType tagType, int emitMask, int receiveMask, int piShiftMask, int power, int time, int rounds) {
		this.tagType = tagType;
		this.emitMask = emitMask;
		this.receiveMask = receiveMask;
		this.piShiftMask = piShiftMask;
		this.power = power;
		this.time = time;
		this.rounds = rounds;
	}

	public TagType getTagype() {
		return tagType;
	}

	public int getEmitMask() {
		return emitMask;
	}

	public int getReceiveMask() {
		return receiveMask;
	}

	public int getPiShiftMask() {
		return piShiftMask;
	}

	public int getPower() {
		return power;
	}

	public int getTime() {
		return time;
	}

	public int getRounds() {
		return rounds;
	}
}
