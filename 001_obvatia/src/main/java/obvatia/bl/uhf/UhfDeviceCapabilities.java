/*
 * Holds the capability values a UHF reader reports, as collected through the setters;
 * UhfReaderConfiguration keeps one as its additionalDeviceCapabilities. The class declares setters
 * only and no getters, so its values cannot be read back through this class. Every field starts at
 * false, 0 or null, so a value that was never set cannot be told apart from a reported false or
 * zero.
 */
package obvatia.bl.uhf;

import java.util.ArrayList;

/**
 * What a UHF reader reports it can do (LLRP, general device and regulatory capabilities) and its
 * receive sensitivity range.
 */
public class UhfDeviceCapabilities {

	/**
	 * Flags for the optional features the reader reports, false unless set to true.
	 */
	private boolean canDoRFSurvey;
	private boolean canDoTagInventoryStateAwareSingulation;
	private boolean canReportBufferFillWarning;
	/**
	 * Limits the reader reports for its LLRP specs: how many ROSpecs and AccessSpecs it keeps, how
	 * many specs per ROSpec, OpSpecs per AccessSpec and inventory parameter specs per AISpec, and
	 * how many priority levels it supports.
	 */
	private int clientRequestOpSpecTimeout;
	private int maxNumAccessSpecs;
	private int maxNumInventoryParameterSpecsPerAISpec;
	private int maxNumOpSpecsPerAccessSpec;
	private int maxNumPriorityLevelsSupported;
	private int maxNumROSpecs;
	private int maxNumSpecsPerROSpec;
	private boolean supportsEventAndReportHolding;
	private boolean supportsClientRequestOpSpec;
	private boolean canSetAntennaProperties;
	private boolean hasUTCClockCapability;
	/**
	 * Kept as text as the reader reports it; null until set.
	 */
	private String readerFirmwareVersion;
	private int countryCode;
	/**
	 * The modes the reader offers; null until set, and the setter keeps the list it is given, so
	 * later changes to that list show here.
	 */
	private ArrayList<Integer> availableReaderModes;
	/**
	 * The receive sensitivity range, kept both as indexes and as values, plus a step; nothing here
	 * checks that a minimum is not above its maximum.
	 */
	private int rxSensitivityStep;
	private int maxRxSensitivityIndex;
	private int minRxSensitivityIndex;
	private int maxRxSensitivity;
	private int minRxSensitivity;

	public void setCanDoRFSurvey(boolean canDoRFSurvey) {
		this.canDoRFSurvey = canDoRFSurvey;
	}

	public void setCanDoTagInventoryStateAwareSingulation(boolean canDoTagInventoryStateAwareSingulation) {
		this.canDoTagInventoryStateAwareSingulation = canDoTagInventoryStateAwareSingulation;
	}

	public void setCanReportBufferFillWarning(boolean canReportBufferFillWarning) {
		this.canReportBufferFillWarning = canReportBufferFillWarning;
	}

	public void setClientRequestOpSpecTimeout(int clientRequestOpSpecTimeout) {
		this.clientRequestOpSpecTimeout = clientRequestOpSpecTimeout;
	}

	public void setMaxNumAccessSpecs(int maxNumAccessSpecs) {
		this.maxNumAccessSpecs = maxNumAccessSpecs;
	}

	public void setMaxNumInventoryParameterSpecsPerAISpec(int maxNumInventoryParameterSpecsPerAISpec) {
		this.maxNumInventoryParameterSpecsPerAISpec = maxNumInventoryParameterSpecsPerAISpec;
	}

	public void setMaxNumOpSpecsPerAccessSpec(int maxNumOpSpecsPerAccessSpec) {
		this.maxNumOpSpecsPerAccessSpec = maxNumOpSpecsPerAccessSpec;
	}

	public void setMaxNumPriorityLevelsSupported(int maxNumPriorityLevelsSupported) {
		this.maxNumPriorityLevelsSupported = maxNumPriorityLevelsSupported;
	}

	public void setMaxNumROSpecs(int maxNumROSpecs) {
		this.maxNumROSpecs = maxNumROSpecs;
	}

	public void setMaxNumSpecsPerROSpec(int maxNumSpecsPerROSpec) {
		this.maxNumSpecsPerROSpec = maxNumSpecsPerROSpec;
	}

	public void setSupportsEventAndReportHolding(boolean supportsEventAndReportHolding) {
		this.supportsEventAndReportHolding = supportsEventAndReportHolding;
	}

	public void setSupportsClientRequestOpSpec(boolean supportsClientRequestOpSpec) {
		this.supportsClientRequestOpSpec = supportsClientRequestOpSpec;
	}

	public void setCanSetAntennaProperties(boolean canSetAntennaProperties) {
		this.canSetAntennaProperties = canSetAntennaProperties;
	}

	public void setHasUTCClockCapability(boolean hasUTCClockCapability) {
		this.hasUTCClockCapability = hasUTCClockCapability;
	}

	public void setReaderFirmwareVersion(String readerFirmwareVersion) {
		this.readerFirmwareVersion = readerFirmwareVersion;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Stores the given reference itself, not a copy.
	 */
	public void setAvailableReaderModes(ArrayList<Integer> availableReaderModes) {
		this.availableReaderModes = availableReaderModes;
	}

	public void setRxSensitivityStep(int rxSensitivityStep) {
		this.rxSensitivityStep = rxSensitivityStep;
	}

	public void setMaxRxSensitivityIndex(int maxRxSensitivityIndex) {
		this.maxRxSensitivityIndex = maxRxSensitivityIndex;
	}

	public void setMinRxSensitivityIndex(int minRxSensitivityIndex) {
		this.minRxSensitivityIndex = minRxSensitivityIndex;
	}

	public void setMaxRxSensitivity(int maxRxSensitivity) {
		this.maxRxSensitivity = maxRxSensitivity;
	}

	public void setMinRxSensitivity(int minRxSensitivity) {
		this.minRxSensitivity = minRxSensitivity;
	}
}
