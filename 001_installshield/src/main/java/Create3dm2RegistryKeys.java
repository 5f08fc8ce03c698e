/*
 * Copies the wizard's settings variables into the 3DM2 registry key under the .DEFAULT profile on
 * install, and removes the enclosing 3ware key on uninstall. install resolves every variable first
 * and converts the numeric ones with Integer.parseInt. Only then does it open the registry
 * service, create the key if it is absent and write each value. replace reruns install. The value
 * names written here are the ones Get3dm2RegistryKeysWizard reads back into the same variables,
 * and build declares the registry service that install and uninstall look up.
 */
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class Create3dm2RegistryKeys  extends ProductAction {
	public void install( ProductActionSupport support ) throws ProductException {
		// Both paths come from the same install location plus "\3DM2", so C:\Program Files becomes
		// C:\Program Files\3DM2 for InstallPath and ShellObjectPath alike.
		String installpath = resolveString( "$P(absoluteInstallLocation)");
		installpath = installpath + "\\3DM2";
		String shellobjectpath = resolveString( "$P(absoluteInstallLocation)");
		shellobjectpath = shellobjectpath + "\\3DM2";
		String strLogger = resolveString( "$V(VAR_LOGGER)");
		// Parsing happens before the try block, so an empty or non-numeric variable throws
		// NumberFormatException out of install before any registry value is written.
		int logger = Integer.parseInt(strLogger );
		String emailsender = resolveString( "$V(VAR_EMAIL_SENDER_TEXT)");
		String emailsmtpserver = resolveString( "$V(VAR_SMTP_SERVER_TEXT)" );
		String emailrecipient = resolveString( "$V(VAR_EMAIL_RECIPIENTS_TEXT)");
		String strEmailenable = resolveString( "$V(VAR_ENABLE_EMAIL)");
		int emailenable = Integer.parseInt(strEmailenable );
		String strPort = resolveString( "$V(VAR_3DM2_PORT)");
		int port = Integer.parseInt(strPort );
		String strLanguage = resolveString( "$V(VAR_LANGUAGE)");
		int language = Integer.parseInt(strLanguage );
		String adminpwd = resolveString( "$V(VAR_ADMINPWD)");
		String ropwd = resolveString( "$V(VAR_ROPWD)");
		String strRemoteaccess = resolveString( "$V(VAR_REMOTE_ACCESS)");
		int remoteaccess = Integer.parseInt(strRemoteaccess );
		String strEmailseverity = resolveString( "$V(VAR_SEVERITY_LEVEL)");
		int emailseverity = Integer.parseInt(strEmailseverity );
		String strRefresh = resolveString( "$V(VAR_REFRESH_RATE)");
		int refresh = Integer.parseInt(strRefresh );
		// BGRate is kept as text and written as a string value, unlike the other numeric settings,
		// which go in as 32-bit values.
		String bgrate = resolveString( "$V(VAR_BGRATE)");
		String strOem = resolveString( "$V(VAR_OEM)");
		int oem = Integer.parseInt(strOem );
		String strAutologout = resolveString( "$V(VAR_AUTOLOGOUT)");
		int autologout = Integer.parseInt(strAutologout );
		String strCommandlog = resolveString( "$V(VAR_COMMANDLOG)");
		int commandlog = Integer.parseInt(strCommandlog );
		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			// Root 5 is the users hive holding the .DEFAULT profile
			if (!wrs.keyExists ( 5,".DEFAULT\\Software\\3ware\\3DM2")) {
				// since it does not exist, try to create it
			    wrs.createKey (  5, ".DEFAULT\\Software", "3ware\\3DM2" );
			}
			// Values are written one after another, so a ServiceException partway through stops
			// the remaining writes and leaves the earlier ones in place.
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","InstallPath",false,installpath);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ShellObjectPath",false,shellobjectpath);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Logger",logger);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailSender",false, emailsender);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailServer",false,emailsmtpserver);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailRecipient",false,emailrecipient);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailEnable",emailenable);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Port",port);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Language",language);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ADMINpwd",false, adminpwd);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ROPwd",false,ropwd);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","RemoteAccess",remoteaccess);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailSeverity",emailseverity);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Refresh",refresh);
			wrs.setStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","BGRate",false, bgrate);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","OEM",oem);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","AutoLogout",autologout);
			wrs.set32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","CommandLog",commandlog);
		} // end of try
		catch( ServiceException se ) {
			// The ServiceException is only printed, so install returns normally instead of
			// throwing ProductException.
			System.out.println( se );
		}

	}

	/**
	*
	* Reinstalls the product by running the install method again.
	*/
	public void replace(ProductAction CreateRegistryKeys,ProductActionSupport support) throws ProductException {
	// The first argument is ignored; calling install again overwrites every value, and key
	// creation is skipped because the key already exists.
	install( support );
	}


	public void uninstall( ProductActionSupport support ) throws ProductException {

		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			// The check and the delete target the parent 3ware key, not 3DM2, so uninstall removes
			// the whole key that install's 3ware\3DM2 path created.
			if (wrs.keyExists ( 5,".DEFAULT\\Software\\3ware")) {
				// since it exists, remove it
			    wrs.deleteKey (  5, ".DEFAULT\\Software", "3ware" ,false);
			}

		} // end of try

		catch( ServiceException se ) {
			System.out.println( se );
		}
	}


	public void build( ProductBuilderSupport support ) {
	// Declaring the service here lets getService("win32RegistryService") return it at run time in
	// install and uninstall.
	support.putRequiredService( "win32RegistryService" );
	}


}
