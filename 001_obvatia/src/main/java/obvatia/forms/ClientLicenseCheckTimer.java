package obvatia.forms;

import java.awt.Frame;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import obvatia.exceptions.LicenseException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

/**
 * Checks every ten minutes that the licence still allows the user's session; when it no longer
 * does, the user is told, logged out and the login menu is disabled.
 */
public abstract class ClientLicenseCheckTimer {

	private static final long PERIOD_MINUTES = 10;

	private final Frame parent;
	private ScheduledExecutorService executor;

	/**
	 * @param parent the frame the refusal is shown over
	 * @param languageID the language of the user
	 */
	public ClientLicenseCheckTimer(Frame parent, long languageID) {
		this.parent = parent;
	}

	/**
	 * Disables the way to log in again once the licence refused the session.
	 */
	public abstract void disableLoginMenu();

	public void startExecutorService() {
		executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "ClientLicenseCheckTimer");
			t.setDaemon(true);
			return t;
		});
		executor.scheduleAtFixedRate(this::check, PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES);
	}

	public void stopExecutorService() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private void check() {
		try {
			ProxyAppServer.getInstance().getAuthenticationMgr(null).checkLicense();
		} catch (LicenseException lic) {
			stopExecutorService();
			disableLoginMenu();
			ProxyAppServer.getInstance().logout();
			ExceptionHandler.setParentFrame(parent);
			ExceptionHandler.handleWithDialog(lic, "Connection denied! The licence no longer allows this session.");
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Licence check failed");
		}
	}
}
