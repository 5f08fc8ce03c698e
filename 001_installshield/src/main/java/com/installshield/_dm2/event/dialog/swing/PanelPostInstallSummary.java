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
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Event handlers for the post-install summary panel. They fill the summary HTML, and on exit may
 * start the daemon and open a browser. Afterwards they delete the backup properties file.
 */
public class PanelPostInstallSummary {
	/**
	 * Summary type passed to getProductSummary; the uninstall panel passes 4 with the same product
	 * URL.
	 */
	private int type = 2;
	private final String productURL = "/product.xml";
    private static final String HTML_CONTROL_ID = "summary";


	public void initializeUIPostInstallSummary(ISDialogContext context) {
		ProductService productService;
		try{
			productService = (ProductService) context.getService("productService"); 
			Properties summary = productService.getProductSummary(productURL, type, "html");
			// Null if the summary has no "summary.msg" key; setText then receives null.
			String htmlSummary = summary.getProperty("summary.msg");
			
	        ISHtmlControl html =
	            	context.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
	        
	        html.setContentType(2); // HTML content
	        html.setText(htmlSummary);	
		}
		catch (ServiceException se){
			// A service failure is only logged, so the control keeps whatever text it already
			// had.
			context.getServices().logEvent(this,"err", se);
			
		}
	}

	public void queryExitPostInstallSummary(ISDialogQueryContext qContext){
		
		// matches() must match the whole string, so the OS name has to be exactly "mac", "linux"
		// or "freebsd". For example, "mac os x" matches none of them.
		String operatingSystem = qContext.resolveString("$V(VAR_OS_NAME)").toLowerCase();
		
		// Tell the user to reboot for the AMCC3ware9000 kext to load if active property is true and OS is Mac.	  
		
		if(        (operatingSystem.toLowerCase().matches("mac")==true) 
				&& (qContext.resolveString("$P(bean70846.active)").toLowerCase().matches("true")==true)){		
			String kextStatValue = qContext.getServices().resolveString("$V(VAR_KEXTSTAT)");
			String kextUnload = qContext.getServices().resolveString("$V(VAR_KEXTUNLOAD)");		
				
			String kextLoad = qContext.getServices().resolveString("$V(VAR_KEXTLOAD)");

			JOptionPane.showMessageDialog(null,"kextStat = " + kextStatValue + "\n" + "kextUnLoad = " + kextUnload + "\n" + "kextLoad = " + kextLoad ,null,JOptionPane.WARNING_MESSAGE);
			// The flags are compared as the exact strings "0" and "1". The reboot notice shows
			// when kextstat is "0" with unload "1", or when load is "1" on its own.
			if(        (kextStatValue.equals("0") && kextUnload.equals("1")) 
					|| kextLoad.equals("1")) {
				JOptionPane.showMessageDialog(null,"You will need to reboot for the AMCC3ware9000 driver to load.",null,JOptionPane.WARNING_MESSAGE);	
			}
		}
		
		//feature1 means we are installing the tdm2 feature

		if (qContext.resolveString("$P(feature1.active)").toLowerCase().matches("true")==true){
			
			
			if(        (operatingSystem.toLowerCase().matches("linux")   == true) 
					|| (operatingSystem.toLowerCase().matches("freebsd") == true)
					|| (operatingSystem.toLowerCase().matches("mac")     == true)){
				// The enclosing check guarantees one of the three branches below sets file and
				// command, so neither is null at file.exists().
				try{
					File file=null;
					String command=null;

					//start tdm2 daemon
					Process process=null;
					if(operatingSystem.toLowerCase().matches("linux") == true){

						file = new File("/etc/init.d/tdm2");   
						command="/etc/init.d/tdm2 start";

					}else{					
						if(operatingSystem.toLowerCase().matches("freebsd") == true){
							file = new File("/etc/rc.d/tdm2");   //Use installed tdm2 script	for freebsd
							command="/etc/rc.d/tdm2 forcestart";
						}else{
							if(operatingSystem.toLowerCase().matches("mac") == true){  
								file = new File("/Library/LaunchDaemons/com.amcc.3ware.3dm2.plist");   //Use installed tdm2 file	for mac
								command="/usr/sbin/3dm2";
							}
						}
					}

					// The start command runs only if its script or plist is present. Otherwise
					// VAR_3DM2_STARTED becomes "1" without running anything.
					if (file.exists()){
						//if existing file started successfully set $V(VAR_3DM2_STARTED)=0, else set 1

						
						// The command shares the installer's input and output, so no pipe is left
						// open and no output can fill one and stall the wait.
						process=new ProcessBuilder(command.split(" ")).inheritIO().start();
						
						// waitFor blocks the dialog until the start command exits. Exit code 0 is
						// stored as "0"; any other code is stored as "1".
						int status=process.waitFor();
						if(status != 0){
							qContext.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "1");
						} else{
							qContext.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "0");
						}

						//Go ahead and wait here for 3dm2 to get up and running
						JOptionPane.showMessageDialog(null,"Please wait while 3dm2 is started...",null, JOptionPane.INFORMATION_MESSAGE);	   

						// Sleep for 3 seconds
						Thread.sleep(3000);
					}else{
						//file doesn't exist, so assume startup failed
						qContext.getServices().getISDatabase().setVariableValue("VAR_3DM2_STARTED", "1");
					}

				}catch (ISDatabaseException dbE){
					// On any failure VAR_3DM2_STARTED keeps its earlier value, and the browser
					// check below reads that value.
					qContext.getServices().logEvent(this,"err", dbE);

				}catch (IOException ioE){
					qContext.getServices().logEvent(this,"err", ioE);

				}catch (InterruptedException ie) {
					qContext.getServices().logEvent(this,"err", ie);    
				}
				catch (ServiceException se) {
				    qContext.getServices().logEvent(this,"err", se);    	
				}
				catch (Exception e) {
				    qContext.getServices().logEvent(this,"err", e);    	
				}
			}

			// Launch web browser to log in to 3dm2 if requested.
			if (qContext.getServices().resolveString("$V(VAR_CONNECT3DM)").equalsIgnoreCase("true")){
				//check if 3dm2 started successfully

				
				if (qContext.resolveString("$V(VAR_3DM2_STARTED)").matches("0") == true){
					// The browser opens only when VAR_3DM2_STARTED is exactly "0". The port is
					// used as resolved, with no check.
					String httpsPort=qContext.getServices().resolveString("$V(VAR_3DM2_PORT)");      
					
					try{ 	//launch browser; 
						if(operatingSystem.toLowerCase().matches("mac") == true){
							//mac uses index.html
							BrowserLauncher.openURL("https://localhost:" + httpsPort + "/index.html");
						}else{
							BrowserLauncher.openURL("https://localhost:" + httpsPort);  
						}	    	
					}catch (IOException ioE){   	
						qContext.getServices().logEvent(this,"err", ioE);
						JOptionPane.showMessageDialog(null,"Unable to launch browser with URL https://localhost:" + httpsPort + "",null,JOptionPane.WARNING_MESSAGE);	    	  
					} 
				}else{
					// Also shown when the daemon start was skipped because the OS name matched
					// none of the three names.
					JOptionPane.showMessageDialog(null,"3DM2 failed to start, browser unable to connect",null,JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}		    
	}

	/**
	 * On exit, deletes "<vpd file>.properties.bak" if it exists; the .properties file itself is
	 * kept.
	 */
	public void exitedPostInstallSummary(ISDialogExitContext eContext){
		RegistryService registry=null;
		String  vpdFileName = null;
		FileService fileService = null;
		
		try{
			registry = (RegistryService)eContext.getServices().getService("registryService");
			vpdFileName = registry.getVpdFileName();
			fileService = (FileService) eContext.getService("fileService");
			
			// For a vpd file name F this gives F.properties, and then F.properties.bak for the
			// backup.
			File configPropsFile = new File(vpdFileName.concat(".properties"));
			File configBakFile = new File(configPropsFile.toString().concat(".bak"));

			if (configBakFile.exists()){
				try{
					// A delete failure is logged here, so the outer catch only sees lookup
					// failures.
					fileService.deleteFile(configBakFile.toString());	
				}catch (ServiceException se) {
				    eContext.getServices().logEvent(this,"err", se);    	
				}
			}
		}catch (ServiceException se) {

		    eContext.getServices().logEvent(this,"err", se);    	

		}
	    
	}
	
    
   
}
