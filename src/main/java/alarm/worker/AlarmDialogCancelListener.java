package alarm.worker;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * A class that implements the {@link DialogInterface.OnClickListener} interface.
 * On click it passes the {@link SettingsFragment} instance to that fragment's listener.
 */
public final class AlarmDialogCancelListener implements DialogInterface.OnClickListener
{
	//The calling 'SettingsFragment' instance.
	@NonNull
	public final SettingsFragment fragment;
	
	/**
	 * Constructor.
	 * The target {@link SettingsFragment} instance is passed here.
	 *
	 * @param fragment calling {@link SettingsFragment}.
	 */
	public AlarmDialogCancelListener(@NonNull SettingsFragment fragment) {this.fragment = fragment;}
	
	/**
	 * Defines the OnClick event for the dialog.
	 * @param dialog calling dialog class.
	 * @param id dialog-listener caller id.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		//Notify the fragment's listener.
		fragment.listener.onPositive(fragment);
	}
	
}//End of class.
