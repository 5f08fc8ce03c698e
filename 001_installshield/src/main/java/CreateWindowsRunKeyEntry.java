import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class CreateWindowsRunKeyEntry extends ProductAction {
	public void install( ProductActionSupport support ) throws ProductException {
		// Set the program run at Windows startup
		// Get the path of the WinAVAlarm executable
		String WinAVAlarm = resolveString( "$P(absoluteInstallLocation)" );
		WinAVAlarm = WinAVAlarm + "\\3DM2\\WinAVAlarm.exe";
		String regKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			// Root 4 is the local machine hive
			if (wrs.keyExists ( 4,regKey)) {
				wrs.setStringValue( 4,regKey,"WinAVAlarm",false,WinAVAlarm);
				}

			// Delete the WinAVAlarm link from the common Startup folder, if present
			if (wrs.keyExists ( 4,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders")) {
					String commonPrograms = wrs.getStringValue( 4,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Programs",false);
					String targetFile = commonPrograms + "\\Startup\\WinAVAlarm.lnk";
					FileService fs = null;
					fs = (FileService)getService( "fileService" );
					if (fs.fileExists ( targetFile )) {
						fs.deleteFile(targetFile);
					}
			}
		} // end of try
		catch( ServiceException se ) {
			System.out.println( se );
		}

	}

	/**
	*
	* Reinstalls the product by running the install method again.
	*/
	public void replace( ProductAction CreateRegistryKeys,ProductActionSupport support) throws ProductException {
	install( support );

	}
	public void uninstall( ProductActionSupport support ) throws ProductException {
		// Remove the program that runs at Windows startup
		String regKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
		try {
			Win32RegistryService wrs = null;
			wrs = (Win32RegistryService)getService( "win32RegistryService");
			if (wrs.valueExists ( 4,regKey,"WinAVAlarm")) {
				wrs.deleteValue(4,regKey,"WinAVAlarm",false);
				}

		} // end of try
		catch( ServiceException se ) {
			System.out.println( se );
		}
	}


	public void build( ProductBuilderSupport support ) {
	support.putRequiredService( "win32RegistryService" );
	}


}
