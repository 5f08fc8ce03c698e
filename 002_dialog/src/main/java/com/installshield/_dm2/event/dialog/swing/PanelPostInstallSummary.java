/*
 * Builds the post-install summary panel, runs the post-install steps when the user leaves it, and
 * cleans up after it closes. The initialize handler loads the product summary for /product.xml and
 * shows it in the "summary" HTML control. The query-exit handler may warn about a reboot on macOS,
 * then start the tdm2 service on Linux or FreeBSD. It then opens a browser to the local 3dm2 port
 * only if VAR_3DM2_STARTED holds "0". That variable is how the start step hands its result to the
 * browser step, so the start step has to run first in the same call. The exit handler deletes the
 * .properties.bak backup that sits next to the VPD file.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogExitContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.util.BrowserLauncher;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class PanelPostInstallSummary {

	/**
	 * Summary type passed to getProductSummary; the other summary panels pass 1 and 4.
	 */
	private int type = 2;
	private final String productURL = "/product.xml";
	private static final String HTML_CONTROL_ID = "summary";
	

	public void initializeUIPostInstallSummary(ISDialogContext ctx) {

		try {		
			// The summary comes back as properties, and only "summary.msg" is shown; if that key
			// is absent, msg is null and is passed on as it is.
			String msg = ((ProductService)(ctx.getService("productService"))).getProductSummary(productURL, type, "html").getProperty("summary.msg");
			ISHtmlControl html = ctx.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
			html.setContentType(2);
			html.setText(msg);
		}
		catch (ServiceException se) {
			// A service failure leaves the control unchanged and goes to the installer log.
			ctx.getServices().logEvent(this, "err", se);
		}
	}

	public void queryExitPostInstallSummary(ISDialogQueryContext ctx) {
		// Lowercased once here, so the later toLowerCase calls on os do not change it.
		final String os = ctx.resolveString("$V(VAR_OS_NAME)").toLowerCase();

	//popup dialog for AMCC3ware9000 driver load
	if (os.toLowerCase().matches("mac")) {
		// This branch runs only when os is exactly "mac", because String.matches must match the
		// whole string: "mac os x" does not match.
		String deviceActive = ctx.resolveString("$P(bean70846.active)").toLowerCase();
		if (deviceActive.toLowerCase().matches("true")) {
		String kextStat = ctx.getServices().resolveString("$V(VAR_KEXTSTAT)");	//test for AMCC3ware9000 previously loaded
		String kextUnload = ctx.getServices().resolveString("$V(VAR_KEXTUNLOAD)");	//test if unload of AMCC3ware9000 failed
		String kextLoad = ctx.getServices().resolveString("$V(VAR_KEXTLOAD)");	//test if load of AMCC3ware9000 failed

		// The warning appears if the driver was loaded before and unloading it failed, or if
		// loading failed. For example, stat "0" and unload "1" warns, and load "1" warns. Stat "0"
		// with unload "0" and load "0" shows nothing.
		if ((kextStat.equals("0") && kextUnload.equals("1")) || (kextLoad.equals("1"))) {
			JOptionPane.showMessageDialog(null,"You will need to reboot for the AMCC3ware9000 driver to load.", null, JOptionPane.WARNING_MESSAGE );
		}
	}		
	}

	//only when feature1 is active: start 3dm2 on Linux/FreeBSD and optionally open its web page.
	if (ctx.resolveString("$P(feature1.active)").toLowerCase().matches("true")) {
	   // Both names must match the whole lowercased OS name, as with "mac" above.
	   if (os.toLowerCase().matches("linux") || os.toLowerCase().matches("freebsd")) {
		String tdmProc = null;		//init variable to hold tdm path/filename
		String tdmRun = null;		//init variable to hold tdm load cmd-line
		try {
			final FileService fileService = (FileService)ctx.getService("fileService");
			if (os.toLowerCase().matches("linux")) {
				tdmProc = "/etc/init.d/tdm2";
				tdmRun = "/etc/init.d/tdm2 start";
			}
			else if (os.toLowerCase().matches("freebsd")) {
				tdmProc = "/etc/rc.d/tdm2";
				tdmRun = "/etc/rc.d/tdm2 forcestart";
			}
			// A missing script counts as a failed start, so the browser step below shows the
			// failure message.
			if (!fileService.fileExists(tdmProc)) {
				ctx.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "1");	//non-zero value so browser doesn't launch.
			}
			else {
				Process proc = null;					//declare Process handle prior to Runtime.exec
				// Runtime.exec splits the command at spaces, so the script gets "start" or
				// "forcestart" as its argument, and waitFor blocks until the script exits.
				proc = Runtime.getRuntime().exec(tdmRun);
				int exitV = proc.waitFor();		//wait on launch of 3dm2

				// Only exit code 0 sets the flag that lets the browser open.
				if (exitV != 0) {
					ctx.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "1");	//non-zero value so browser doesn't launch.
				}
				else {
					ctx.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "0");	//zero value so browser can launch.
				}
			JOptionPane.showMessageDialog(null,"Please wait while 3dm2 is started...", null, JOptionPane.INFORMATION_MESSAGE );
			// The 2-second pause comes after the user closes the message, which gives the service
			// time to come up before the browser step.
			Thread.sleep(2000);
			}
		}
		catch (ISDatabaseException ide) {
			// Each failure below is only logged, and VAR_3DM2_STARTED keeps whatever value it had
			// before the step that failed.
			ctx.getServices().logEvent(this, "err", ide);
		}
		catch (IOException ioe) {
			ctx.getServices().logEvent(this, "err", ioe);
		}
		catch (InterruptedException ie) {
			ctx.getServices().logEvent(this, "err", ie);
		}
		catch (ServiceException se) {
			ctx.getServices().logEvent(this, "err", se);
		}
		catch (Exception ex) {
			ctx.getServices().logEvent(this, "err", ex);
		}
	   }

		//check VAR_CONNECT3DM for value "true", if so, launch browser, else just exit install.
		final String varConnect3DM = ctx.getServices().resolveString("$V(VAR_CONNECT3DM)");
		// The comparison ignores case, so "TRUE" also opens the browser.
		if (varConnect3DM.equalsIgnoreCase("true")) {
			//check to ensure 3dm2 was started so we don't broadcast a webpage unable to connect...
			final String VAR_3DM2_STARTED = ctx.resolveString("$V(VAR_3DM2_STARTED)"); 
			// On an OS other than Linux or FreeBSD, this call never sets the flag, so the value
			// already held decides.
			if (VAR_3DM2_STARTED.matches("0")) {
				final String varPORT3DM = ctx.getServices().resolveString("$V(VAR_3DM2_PORT)");
				try {
					BrowserLauncher.openURL("https://localhost:" + varPORT3DM);
				}
				catch (IOException ioe) {
					ctx.getServices().logEvent(this, "err", ioe);
					JOptionPane.showMessageDialog(null,"Unable to launch browser with URL https://localhost:" + varPORT3DM, null, JOptionPane.WARNING_MESSAGE);
				}
			}
			else {
				JOptionPane.showMessageDialog(null,"3DM2 failed to start, browser unable to connect", null, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}	
	}

	public void exitedPostInstallSummary(ISDialogExitContext exitContext)
	{
		// Delete the .properties.bak backup file from the VPD
		try
		{
			// Get the .properties file from the VPD
			RegistryService registryService = (RegistryService)exitContext.getServices().getService("registryService");
			// Two suffixes are added to the VPD name: ".properties", then ".bak". For example,
			// "vpd" becomes "vpd.properties.bak".
			String propfile = registryService.getVpdFileName();
			FileService fileService = (FileService)exitContext.getService("fileService");
			File pFile = new File(propfile.toString() + ".properties");
			// Get the backup file from the VPD
			File backupFile = new File(pFile.toString() + ".bak");
			// java.io.File checks that the file exists, and FileService deletes it; if no backup
			// exists, nothing is done.
			if ( backupFile.exists() )
			{
				try
				{
					// Delete the backup file stored in the VPD (.bak)
					fileService.deleteFile(backupFile.toString());
				}
				catch(ServiceException se)
				{
					exitContext.getServices().logEvent(this, "err", se);
				}
			}
		 }
	 	catch (ServiceException se)
		{
			// This outer catch covers failures in looking up the registry or file service.
			exitContext.getServices().logEvent(this, "err", se);
		}
	}

}
