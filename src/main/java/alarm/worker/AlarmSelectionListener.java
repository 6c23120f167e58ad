package alarm.worker;

/**
 * An empty marker interface.
 */
public interface AlarmSelectionListener
{

}//End of interface.
