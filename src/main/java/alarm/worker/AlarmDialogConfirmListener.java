package alarm.worker;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * A class that implements the {@link DialogInterface.OnClickListener} interface.
 * On click it passes the {@link ShakeTestDialog} instance to that dialog's listener and dismisses the dialog.
 */
public final class AlarmDialogConfirmListener implements DialogInterface.OnClickListener
{
	//The calling 'ShakeTestDialog' instance.
	@NonNull
	public final ShakeTestDialog fragment;
	
	/**
	 * Constructor.
	 * The target {@link ShakeTestDialog} instance is passed here.
	 *
	 * @param fragment calling {@link ShakeTestDialog}.
	 */
	public AlarmDialogConfirmListener(@NonNull ShakeTestDialog fragment) {this.fragment = fragment;}
	
	/**
	 * Defines the OnClick event for the dialog.
	 * @param dialog calling dialog class.
	 * @param id dialog-listener caller id.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		//Notify the dialog's listener.
		fragment.listener.onDialogPositiveButtonClick(fragment);
		
		//Dismiss dialog.
		fragment.dismiss();
	}
	
}//End of class.
