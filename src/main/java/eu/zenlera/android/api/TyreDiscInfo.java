/*
 * Maps a plus-type ID to whether tyre and disc details are collected and whether the disc is
 * named.
 */
package eu.zenlera.android.api;

public class TyreDiscInfo 
{
	public boolean collectTyres;
	public boolean collectDisc;
	public boolean nameDisc;
	
	public TyreDiscInfo(int plusTypeID)
	{
		collectTyres = false;
		collectDisc = false;
		// These defaults hold for any ID not listed: nothing is collected and nameDisc stays true.
		nameDisc = true;
		
		switch(plusTypeID)
		{
		case API.P_ALU_DISKY: case API.P_PLECH_DISKY:
			collectDisc = true;
			break;
		case API.P_PUKLICE:
			collectDisc = true;
			nameDisc = false;
			break;
		case API.P_PLECH_PNEU: case API.P_ALU_PNEU:
			collectTyres = true;
			collectDisc = true;
			break;
		case API.P_PNEUMATIKY:
			collectTyres = true;
			break;
		}
		
	}
}
