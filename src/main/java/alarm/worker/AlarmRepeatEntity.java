/*
 * Room entity with one repeat day per row; the composite key rejects the same day twice for one
 * idNew.
 */
package alarm.worker;

import androidx.room.Entity;

@Entity(primaryKeys = {"idNew", "day"})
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
