import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateInfoRegistryKeys extends WizardAction {

	public void execute(WizardBeanEvent event) {
		// Enter keys based on guid for the 3ware product
		String regKeyFull = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\8c793da9f0aa7e94d3b4faba721006ff-1001563592";
		String regKeyBase = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
		String regKeyUnique = "8c793da9f0aa7e94d3b4faba721006ff-1001563592";
		String comments = resolveString( "$V(VAR_REG_COMMENTS)");
		String contact = resolveString( "$V(VAR_REG_CONTACT)");
		String displayIcon = resolveString( "$P(absoluteInstallLocation)" );
		displayIcon = displayIcon + "\\_uninst\\uninstaller.exe";
		String displayVersion = resolveString( "$V(VAR_REG_VERSION)");
		String helpLink = resolveString( "$V(VAR_REG_HELP_LINK)");
		String publisher = resolveString( "$V(VAR_REG_COMPANY)");
		String urlInfoAbout = "";
		String urlUpdateInfo = resolveString( "$V(VAR_REG_UPDATEURL)");
		// Install date is set as the current date
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String installDate = sdf.format(cal.getTime());

		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService("win32RegistryService");
			// Root 4 is the local machine hive holding the Uninstall keys
			if (wrs.keyExists ( 4,regKeyFull)) {
				// The key is already there so enter the values
				wrs.setStringValue( 4,regKeyFull,"Comments",false,comments);
				wrs.setStringValue( 4,regKeyFull,"Contact",false,contact);
				wrs.setStringValue( 4,regKeyFull,"DisplayVersion",false,displayVersion);
				wrs.setStringValue( 4,regKeyFull,"DisplayIcon",false,displayIcon);
				wrs.setStringValue( 4,regKeyFull,"HelpLink",false,helpLink);
				wrs.setStringValue( 4,regKeyFull,"InstallDate",false,installDate);
				wrs.setStringValue( 4,regKeyFull,"Publisher",false,publisher);
				wrs.setStringValue( 4,regKeyFull,"URLInfoAbout",false,urlInfoAbout);
				wrs.setStringValue( 4,regKeyFull,"URLUpdateInfo",false,urlUpdateInfo);
			} // end of if to make sure key is there
		} // end of try
		catch( Exception se ) {
			System.out.println( se );
		} // end of catch

	}

	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "win32RegistryService" );
	}


}
