package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * What a location of a sort session holds, to be offloaded: the location with its client and pieces.
 */
public class LTXSortSessionLocContents implements Serializable {

	private static final long serialVersionUID = 1L;

	private LTXSortSessionLocation ltxSortSessionLocation;

	public LTXSortSessionLocContents(LTXSortSessionLocation ltxSortSessionLocation) {
		this.ltxSortSessionLocation = ltxSortSessionLocation;
	}

	public LTXSortSessionLocation getLtxSortSessionLocation() {
		return ltxSortSessionLocation;
	}
}
