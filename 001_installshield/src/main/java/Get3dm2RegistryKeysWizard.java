/*
 * Reads the saved 3DM2 settings from the registry key under the .DEFAULT profile and copies them
 * into the installer variables that Create3dm2RegistryKeys later parses and writes back. Numeric
 * values are turned back into decimal strings so the same parseInt calls accept them. If the key
 * does not exist, no variable is touched and the earlier values stay as they were. build declares
 * the registry service that execute looks up.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;

public class Get3dm2RegistryKeysWizard extends WizardAction {

	public void execute(WizardBeanEvent event) {

		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			// Root 5 is the users hive holding the .DEFAULT profile
			if (wrs.keyExists ( 5,".DEFAULT\\Software\\3ware\\3DM2")) {
				// The path values are read but not used
				wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","InstallPath",false);
				wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ShellObjectPath",false);
				// 32-bit values come back as int and are turned into strings with Integer.toString
				// further down, so a stored port of 888 becomes "888".
				int logger= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Logger");
				String emailsender= wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailSender",false);
				String emailsmtpserver= wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailServer",false);
				String emailrecipient= wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailRecipient",false);
				int emailenable= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailEnable");
				int port = wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Port");
				int language = wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Language");
				// Password values are copied into their variables exactly as read, with no
				// conversion.
				String adminpwd = wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ADMINpwd",false);
				String ropwd = wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","ROPwd",false);
				int remoteaccess= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","RemoteAccess");
				int emailseverity= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","EmailSeverity");
				int refresh= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","Refresh");
				// BGRate is read as a string value, matching how Create3dm2RegistryKeys writes it,
				// and is passed through without conversion.
				String bgrate = wrs.getStringValue( 5,".DEFAULT\\Software\\3ware\\3DM2","BGRate",false);
				int oem = wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","OEM");
				int autologout= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","AutoLogout");
				int commandlog= wrs.get32BitValue( 5,".DEFAULT\\Software\\3ware\\3DM2","CommandLog");
				// Register key values to the ISDatabase
				String strLogger = Integer.toString( logger );
				// Every read finishes before the first variable is set, so a failure while reading
				// leaves all variables unchanged, while a failure among these calls leaves the
				// earlier variables already set.
				getServices().getISDatabase().setVariableValue( "VAR_LOGGER",strLogger );
				getServices().getISDatabase().setVariableValue( "VAR_EMAIL_SENDER_TEXT",emailsender );
				getServices().getISDatabase().setVariableValue( "VAR_SMTP_SERVER_TEXT",emailsmtpserver );
				getServices().getISDatabase().setVariableValue( "VAR_EMAIL_RECIPIENTS_TEXT",emailrecipient );
				String strEmailenable = Integer.toString( emailenable );
				getServices().getISDatabase().setVariableValue( "VAR_ENABLE_EMAIL",strEmailenable );
				String strPort = Integer.toString( port );
				getServices().getISDatabase().setVariableValue( "VAR_3DM2_PORT",strPort );
				String strLanguage = Integer.toString( language );
				getServices().getISDatabase().setVariableValue( "VAR_LANGUAGE",strLanguage );
				getServices().getISDatabase().setVariableValue( "VAR_ADMINPWD",adminpwd );
				getServices().getISDatabase().setVariableValue( "VAR_ROPWD",ropwd );
				String strRemoteaccess = Integer.toString( remoteaccess );
				getServices().getISDatabase().setVariableValue( "VAR_REMOTE_ACCESS",strRemoteaccess );
				String strEmailseverity = Integer.toString( emailseverity );
				getServices().getISDatabase().setVariableValue( "VAR_SEVERITY_LEVEL",strEmailseverity );
				String strRefresh = Integer.toString( refresh );
				getServices().getISDatabase().setVariableValue( "VAR_REFRESH_RATE",strRefresh );
				getServices().getISDatabase().setVariableValue( "VAR_BGRATE",bgrate );
				String strOem = Integer.toString( oem );
				getServices().getISDatabase().setVariableValue( "VAR_OEM",strOem );
				String strAutologout = Integer.toString( autologout );
				getServices().getISDatabase().setVariableValue( "VAR_AUTOLOGOUT",strAutologout );
				String strCommandlog = Integer.toString( commandlog );
				getServices().getISDatabase().setVariableValue( "VAR_COMMANDLOG",strCommandlog );
				} // end of if key exists
		} // end of try
		catch( Exception se ) {
			// Any exception is only printed, and execute returns normally.
			System.out.println( se );
		}
	}

	public void build( WizardBuilderSupport support ) {
		// Declaring the service here lets getService("win32RegistryService") return it when
		// execute runs.
		support.putRequiredService( "win32RegistryService" );
	}
}
