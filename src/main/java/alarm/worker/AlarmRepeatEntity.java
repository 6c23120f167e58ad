package alarm.worker;

/**
 * Each instance pairs idNew with a single day value, so several days need several instances.
 */
public class AlarmRepeatEntity
{
	public int idNew;
	public int day;
	
	public AlarmRepeatEntity( int idNew, int day )
	{
		this.idNew = idNew;
		this.day = day;
	}
}
