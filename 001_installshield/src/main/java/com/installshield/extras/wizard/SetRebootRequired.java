package com.installshield.extras.wizard;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

 /** 
  * Wizard action that allows a product to determine whether it
  * requires the currently running system to be rebooted after
  * it has been installed.
  * 
  * @see com.installshield.wizard.WizardAction
  */
public class SetRebootRequired extends WizardAction {

	/**
	 * Defaults to false. execute always passes this value on, so an action left unset reports that
	 * no reboot is needed.
	 */
	private boolean rebootRequired;

	/**
	 * Sets the <code>rebootRequired</code> value on the <code>SystemUtilService</code>
	 * 
	 * @param event The <code>WizardBeanEvent</code>.
	 */
	public void execute( WizardBeanEvent event) {
		// If the service cannot be obtained, the failure is only logged. execute returns normally
		// and the flag is not changed.
		try {
			SystemUtilService suservice = (SystemUtilService)getService( "systemUtilService" ) ;
			suservice.setRebootRequired( rebootRequired ) ;
			// Just to be fair. Log all we have done.
			logEvent( this, "dbg", "Set reboot required to " + rebootRequired ) ;
		}
		catch (ServiceException se){
			logEvent( this, "err", "Unable to use SystemUtilService" ) ;
		}
	}

	/**
	 * Gets the value of the <code>rebootRequired</code> actual value.
	 *
	 * @return boolean - The rebootRequired value.
	 */
	public boolean getRebootRequired() {
	    return rebootRequired;
	}

	/**
	 * Sets the value of the <code>rebootRequired</code> property value. 
	 *
	 * @param rebootRequired The new value.
	 */
	public void setRebootRequired( boolean rebootRequired) {
	        this.rebootRequired = rebootRequired;
	}
}
