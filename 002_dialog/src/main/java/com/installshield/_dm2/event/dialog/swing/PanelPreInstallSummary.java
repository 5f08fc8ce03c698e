/*
 * Shows the pre-install summary and runs the Windows setup steps when the user leaves the panel.
 * The initialize handler fills the "summary" HTML control with the type-1 product summary. On
 * Windows, the query-exit handler first offers a VC++ runtime update chosen by VAR_OS_ARCH: it
 * extracts the packaged installer, copies it with an .exe suffix, and runs it to completion.
 * Declining ends the whole process. After that, when bean19668 is active, it looks for
 * prom0006.img in a fw directory relative to the working directory. If found, it records the path,
 * activates the bean for the architecture and moves any installed copy aside to .bak.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.database.designtime.ISSetupFileDef;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class PanelPreInstallSummary {

	private int type = 1;
	private final String productURL = "/product.xml";
	private static final String HTML_CONTROL_ID = "summary";
	private static final String NEXT_BUTTON = "next";	

	public void initializeUIPreInstallSummary(ISDialogContext ctx) {

		try {		
			String msg = ((ProductService)(ctx.getService("productService"))).getProductSummary(productURL, type, "html").getProperty("summary.msg");
			ISHtmlControl html = ctx.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
			html.setContentType(2);
			html.setText(msg);
		}
		catch (ServiceException se) {
			se.printStackTrace();
		}
	}

	public void queryExitPreInstallSummary(ISDialogQueryContext ctx) {

	//Check if this is a Windows installation and if the vcRedist installer needs to be run.
	//and if we're doing a 3wUpdate installation.
	final String os = ctx.resolveString("$V(VAR_OS_NAME)").toLowerCase();
	final String osArch = ctx.resolveString("$V(VAR_OS_ARCH)").toLowerCase();
	// The update runs only when this is exactly "1".
	final String vcUpVal = ctx.resolveString("$V(VAR_VCUPDATE)");
	String vcRedBean = "";
	String vcRedFile = "";
	final String cmdName = "buttonClicked";

	ctx.getISFrame().getButton(NEXT_BUTTON);
	String bean19668Active = ctx.resolveString("$P(bean19668.active)").toLowerCase();
	// The OS name only has to contain "windows", so "windows 7" qualifies.
	if ((cmdName.equalsIgnoreCase("buttonClicked") && os.indexOf("windows") > -1)) {
		if (vcUpVal.equals("1")) { 
			// The architecture must be exactly "x86" or "x64"; any other value leaves both the
			// bean name and the file name at their initial values.
			if (osArch.matches("x86")) {
				vcRedBean = "x86vcUpdate";
				vcRedFile = "vcredist_x86.exe";
			}
			else if (osArch.matches("x64")) {
				vcRedBean = "x64vcUpdate";
				vcRedFile = "vcredist_x64.exe";
			}
			// This is a modal prompt. Only YES continues; NO or closing the dialog goes to the
			// branch that ends the process.
			int result = JOptionPane.showConfirmDialog(null,"We need to install a runtime library update from Microsoft prior to installing our applications.\nIf you select no the installation will be unable to continue and will stop. OK to continue? ", null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 
			if (result == JOptionPane.YES_OPTION) {
				final String failedMsg = "Failed to install the runtime library update. Please install\nthe " + vcRedFile + " update found in the 3rdPartySW\ndirectory of the AMCC 3ware Software CD.";
				WizardServices ws = ctx.getServices();
				try {
					// If the database has no setup file under this name, the update is skipped
					// without any message.
					ISSetupFileDef vcRedSetupFile = ws.getISDatabase().getDatabaseDef().getSetupFile(vcRedBean);
					if (vcRedSetupFile != null) {
						//use this to get the .jar name the file is packaged in
						String iLoc = ctx.getWizard().getRuntimeFileResourceLocation(vcRedSetupFile.getStorageKey(), false, ws);
						//copy exe from installer to tmp and add .exe extension for Runtime.exec to function.
						String destFile = iLoc.concat(".exe");
						FileService fs = (FileService)ctx.getService("fileService");
						fs.copyFile(iLoc, destFile, true);
						Process proc = null;					//declare Process handle prior to Runtime.exec
						// waitFor blocks this handler until the runtime installer exits. A nonzero
						// exit code only shows a message naming the file, and installation goes
						// on. The path goes as one argument, so a space in it stays.
						proc = Runtime.getRuntime().exec(new String[] {destFile});
						int exitV = proc.waitFor();		//wait for the update installer to finish

						if (exitV != 0) {
							JOptionPane.showMessageDialog(null, failedMsg, null, JOptionPane.INFORMATION_MESSAGE);
						}
					
					}
				}
				catch (ServiceException | IOException | InterruptedException se) {
					// Service, I/O and interrupt failures are logged and shown as a failed
					// update, and the panel still proceeds.
					ctx.getServices().logEvent(this, "err", se);
					JOptionPane.showMessageDialog(null, failedMsg, null, JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				//	 user declined the update
				JOptionPane.showMessageDialog(null,"Installation will now stop. The VC++ Update is required for installation.", null, JOptionPane.INFORMATION_MESSAGE);
				// System.exit(1) ends the JVM at once, so no later panel or exit handler runs.
				System.exit(1);
			}
		}
		if (bean19668Active.matches("true")) {	
			try {
				final FileService fSvc = (FileService)ctx.getService("fileService");
				// These are the paths an image would have in the chosen install location, built by
				// joining the resolved location and the resolved path.
				File prom0006 = new File(ctx.resolveString("$P(bean19668.absoluteInstallLocation)").concat(ctx.resolveString("$PATH(/prom0006.img)")));
				File prom0008 = new File(ctx.resolveString("$P(bean19668.absoluteInstallLocation)").concat(ctx.resolveString("$PATH(/prom0008.img)")));
				// The source image is looked up relative to user.dir, so the result depends on the
				// directory the installer was started from.
				final File prom0006ImgRel = new File(System.getProperty("user.dir").concat(ctx.resolveString("$PATH(/../../../../fw, prom0006.img)")));
				final File prom0008ImgRel = new File(System.getProperty("user.dir").concat(ctx.resolveString("$PATH(/../../../../fw, prom0008.img)")));
	
				if (prom0006ImgRel.exists()) {
					ctx.getServices().getISDatabase().setVariableValue("VAR_PROM0006_IMG_PATH", prom0006ImgRel.toString());	
					// The architecture chooses which product bean is activated: bean214 for "x86",
					// bean213 for "x64"; any other value shows the warning.
					if (osArch.matches("x86")) {
						try {
							final ProductService prodSvc = (ProductService)(ctx.getService("productService"));
							// This sets the bean's "active" property in /product.xml to TRUE.
							prodSvc.setProductBeanProperty(productURL, "bean214", "active", Boolean.TRUE);
						} catch (ServiceException se) {
							ctx.getServices().logEvent(this, "err", se);
						}
					}
					else if (osArch.matches("x64")) {
						try {
							final ProductService prodSvc = (ProductService)(ctx.getService("productService"));
							prodSvc.setProductBeanProperty(productURL, "bean213", "active", Boolean.TRUE);
						} catch (ServiceException se) {
							ctx.getServices().logEvent(this, "err", se);
						}
					}
					else {
						JOptionPane.showMessageDialog(null,"Firmware file (prom0006.img) was not found on the installation CDROM for 3wUpdate installation.\nYou will need to download or copy the file to your system then run 3wUpdate and select this file\nto update firmware.", null, JOptionPane.WARNING_MESSAGE);
					}
					//move an already installed prom0006.img aside to prom0006.img.bak if found.
					if (prom0006.exists()) {
						try {
							File bakImg = new File(ctx.resolveString("$P(bean19668.absoluteInstallLocation)").concat(ctx.resolveString("$PATH(/prom0006.img.bak)")));
							fSvc.moveFile(prom0006.toString(), bakImg.toString(), true);
						} catch (ServiceException se) {
							ctx.getServices().logEvent(this, "err", se);
						}
					}
				} else {
					JOptionPane.showMessageDialog(null,"Firmware file (prom0006.img) was not found on the installation CDROM for 3wUpdate installation.\nYou will need to download or copy the file to your system then run 3wUpdate and select this file\nto update firmware.", null, JOptionPane.WARNING_MESSAGE);
				}
			} catch (ServiceException se) {
				ctx.getServices().logEvent(this, "err", se);
			} catch (Exception e) {
				ctx.getServices().logEvent(this, "err", e);
			}		
		}		
	}
	}
}
