/*
 * Hands the keyword results to ParseX as an array of "name|objectId" strings, then signals that
 * the keyword search finished; it shares its list with the xp-band search.
 */
package com.renratia;

class KeywordPlayersUiUpdate implements Runnable{
	
	final KeywordPlayersFindCallback outer;
	
	KeywordPlayersUiUpdate(KeywordPlayersFindCallback outer){
		this.outer = outer;
	}

	@Override
	public void run() {
		String [] arr = new String[ParseX.allPlayerNamesAndIds.size()]; 
		ParseX.allPlayerNamesAndIds.toArray(arr); 
		ParseX.setAllPlayersNameAndIds(arr);
		ParseX.notifGetKeywordPlayersFromParse();
		return;
	}
	

}
