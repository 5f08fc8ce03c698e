import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;

public class CheckOld3dm2Wizard extends WizardAction {

	public void execute(WizardBeanEvent event) {
		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			// Root 4 is the local machine hive holding the Uninstall keys
			if (wrs.keyExists ( 4,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}")) {
				// Retrieve the uninstall string if the key could be found
				String key_value = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}";
				String UninstallString = "UninstallString";
				UninstallString = wrs.getStringValue( 4,key_value, UninstallString,false);
				//Write the uninstallation string to a variable to be used in the uninstallation
				try {
				getServices().getISDatabase().setVariableValue("VAR_UNINSTALLOLD3DM2",UninstallString);
				}
				catch(Exception e) {
					getServices().logEvent( this,"err",e );
				}

				} // end of if key exists
			else {
				if (wrs.keyExists ( 4,"SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}")) {
				// Retrieve the uninstall string if the key could be found
				String key_value = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}";
				String UninstallString = "UninstallString";
				UninstallString = wrs.getStringValue( 4,key_value, UninstallString,false);
				// Write the uninstallation string to a variable to be used in the uninstallation
				try {
				getServices().getISDatabase().setVariableValue("VAR_UNINSTALLOLD3DM2",UninstallString);
				}
				catch(Exception e) {
					getServices().logEvent( this,"err",e );
				}
				}
				else {
					if (wrs.keyExists ( 4,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\8c793da9f0aa7e94d3b4faba721006ff-1001563592")) {
					// Retrieve the uninstall string if the key could be found
					String key_value = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\8c793da9f0aa7e94d3b4faba721006ff-1001563592";
					String UninstallString = "UninstallString";
					UninstallString = wrs.getStringValue( 4,key_value, UninstallString,false);
					// Write the uninstallation string to a variable to be used in the uninstallation
					try {
					getServices().getISDatabase().setVariableValue("VAR_UNINSTALLOLD3DM2",UninstallString);
					}
					catch(Exception e) {
						getServices().logEvent( this,"err",e );
					}
					}
					else {
						if (wrs.keyExists ( 4,"SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\8c793da9f0aa7e94d3b4faba721006ff-1001563592")) {
						// Retrieve the uninstall string if the key could be found
						String key_value = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\8c793da9f0aa7e94d3b4faba721006ff-1001563592";
						String UninstallString = "UninstallString";
						UninstallString = wrs.getStringValue( 4,key_value, UninstallString,false);
						// Write the uninstallation string to a variable to be used in the uninstallation
						try {
						getServices().getISDatabase().setVariableValue("VAR_UNINSTALLOLD3DM2",UninstallString);
						}
						catch(Exception e) {
							getServices().logEvent( this,"err",e );
						}
						}
					} // end of inner if else
				} // end of middle if else
			} // end of outer if else
		} // end of outer try
		catch( Exception se ) {
		System.out.println( se );
		}
	}

	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "win32RegistryService" );
	}
}
