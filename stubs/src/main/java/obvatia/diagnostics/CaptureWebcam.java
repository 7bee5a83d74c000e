/*
 * Stand-in for the webcam capture of the ABS client (a native camera driver, not part of this
 * repository). A workstation with a webcam device name gets a camera that films a test card: a
 * gradient with the device's name and the time of the frame. Without a device name there is no camera.
 */
package obvatia.diagnostics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.Timer;

import obvatia.bl.applicationaccess.DTODialogInfo;

public class CaptureWebcam extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String deviceName;
	/** 0 = starting, 1 = ready, 2 = no camera */
	private volatile int cameraStatus = 0;
	private final Timer refresh = new Timer(500, e -> repaint());

	public CaptureWebcam(DTODialogInfo dialogInfo, String deviceName, String driverName) {
		this.deviceName = deviceName;
		setPreferredSize(new Dimension(640, 480));
	}

	public void startCapture() {
		cameraStatus = deviceName == null || deviceName.isEmpty() ? 2 : 1;
		if (cameraStatus == 1) {
			refresh.start();
		}
	}

	public void stopCapture() {
		refresh.stop();
		cameraStatus = 2;
	}

	/**
	 * @return 0 while starting, 1 when ready, 2 when there is no camera
	 */
	public int getCameraStatus() {
		return cameraStatus;
	}

	/**
	 * @return the frame filmed now, of the size given
	 */
	public BufferedImage getScaledImage(int width, int height, boolean keepRatio) {
		if (cameraStatus != 1) {
			return null;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paintFrame(g, width, height);
		g.dispose();
		return image;
	}

	private void paintFrame(Graphics2D g, int width, int height) {
		g.setPaint(new GradientPaint(0, 0, new Color(40, 90, 160), width, height, new Color(220, 230, 240)));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.setFont(new Font("Dialog", Font.BOLD, Math.max(12, height / 16)));
		g.drawString(deviceName, width / 20, height / 3);
		g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), width / 20, height / 2);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (cameraStatus == 1) {
			paintFrame((Graphics2D) g, getWidth(), getHeight());
		}
	}
}
