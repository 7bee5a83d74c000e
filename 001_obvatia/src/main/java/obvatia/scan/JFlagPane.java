package obvatia.scan;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.forms.JABSDialog;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSStringUtils;
import obvatia.util.SoundPlayer;

/**
 * A window that shows the flags of a scanned item, each in its colour, and plays their sounds.
 */
public class JFlagPane extends JABSDialog {

	private static final long serialVersionUID = 1L;

	/** how the flags are shown in the dialog ({@link obvatia.bl.garment.FlagOptions}) */
	protected final ArrayList showFlagsOptions;
	/** the sounds of the flags ({@link SoundConfiguration}, event = flag code) */
	private final ArrayList flagSounds;
	private final JPanel flagsPanel = new JPanel(new GridLayout(0, 1, 4, 4));

	public JFlagPane(DTODialogInfo dialogInfo, Frame owner, ArrayList showFlagsOptions, ArrayList flagSounds) {
		super(dialogInfo, owner);
		this.showFlagsOptions = showFlagsOptions == null ? new ArrayList() : showFlagsOptions;
		this.flagSounds = flagSounds == null ? new ArrayList() : flagSounds;
		getContentPane().add(flagsPanel, BorderLayout.CENTER);
	}

	public JFlagPane(DTODialogInfo dialogInfo, Dialog owner, ArrayList showFlagsOptions, ArrayList flagSounds) {
		super(dialogInfo, owner);
		this.showFlagsOptions = showFlagsOptions == null ? new ArrayList() : showFlagsOptions;
		this.flagSounds = flagSounds == null ? new ArrayList() : flagSounds;
		getContentPane().add(flagsPanel, BorderLayout.CENTER);
	}

	/**
	 * Puts the flags in the window and plays their sounds.
	 */
	protected void setFlags(ArrayList flags) {
		flagsPanel.removeAll();
		for (Object o : flags) {
			Flag flag = (Flag) o;
			DescriptionObject dObj = flag.getDescription(ABSSettings.getCurrentLanguage());
			JLabel label = new JLabel(dObj == null ? flag.getCode() : dObj.getDescription());
			label.setFont(ABSScanSettings.MESSAGE_FONT);
			label.setOpaque(true);
			label.setBackground(ABSStringUtils.getColorFromHexaValue(flag.getColor()));
			flagsPanel.add(label);
			for (Object s : flagSounds) {
				if (flag.getCode().equals(((SoundConfiguration) s).getEvent())) {
					SoundPlayer.playSound(((SoundConfiguration) s).getSound());
				}
			}
		}
		pack();
	}
}
