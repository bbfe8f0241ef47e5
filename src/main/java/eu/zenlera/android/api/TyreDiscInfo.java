package eu.zenlera.android.api;

public class TyreDiscInfo 
{
	public boolean collectTyres;
	public boolean collectDisc;
	public boolean nameDisc;
	
	/**
	 * Ids outside 0 to 5 leave both collect flags false. nameDisc stays true except for id 5.
	 */
	public TyreDiscInfo(int plusTypeID)
	{
		collectTyres = false;
		collectDisc = false;
		nameDisc = true;
		
		switch(plusTypeID)
		{
		case 1: case 3:
			collectDisc = true;
			break;
		case 5:
			collectDisc = true;
			nameDisc = false;
			break;
		case 4: case 2:
			collectTyres = true;
			collectDisc = true;
			break;
		case 0:
			collectTyres = true;
			break;
		}
		
	}
}
