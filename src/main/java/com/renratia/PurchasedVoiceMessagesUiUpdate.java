/*
 * Copies the purchased voice message names into an array on the UI thread and passes it to
 * ParseX.setPurchasedVoiceMessages.
 */
package com.renratia;

class PurchasedVoiceMessagesUiUpdate implements Runnable{
	
	final PurchasedVoiceMessagesTask outer;
	
	PurchasedVoiceMessagesUiUpdate(PurchasedVoiceMessagesTask outer){
		this.outer = outer;
	}

	@Override
	public void run() {
		String [] arr = new String[ParseX.purchasedVoiceMsges.size()]; 
		ParseX.purchasedVoiceMsges.toArray(arr);

		ParseX.setPurchasedVoiceMessages(arr);

	}
	
}
